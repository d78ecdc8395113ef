package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for ExoPlayer 2.6's HlsMediaSource. */
public final class HlsMediaSource extends MediaSource {
    /**
     * Only the Uri and data source factory are kept; the retry count, handler and listener are
     * ignored, unlike ExoPlayer.
     */
    public HlsMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, int minLoadableRetryCount, Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        super(uri, dataSourceFactory);
    }
}
