package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for ExoPlayer 2.6's DefaultDataSourceFactory: hands network Uris to its HTTP factory. */
public final class DefaultDataSourceFactory {
    private final DefaultHttpDataSourceFactory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DefaultHttpDataSourceFactory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    /**
     * Every Uri goes to the HTTP factory here, so file, asset and content Uris fail, unlike
     * ExoPlayer.
     */
    public InputStream open(Uri uri) throws IOException {
        return baseDataSourceFactory.open(uri);
    }
}
