package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for ExoPlayer 2.6's SsMediaSource. */
public final class SsMediaSource extends MediaSource {
    /**
     * Only the Uri and manifest factory are kept; the chunk source factory, handler and listener
     * are ignored, unlike ExoPlayer.
     */
    public SsMediaSource(Uri uri, DefaultDataSourceFactory manifestDataSourceFactory, SsChunkSource.Factory chunkSourceFactory, Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        super(uri, manifestDataSourceFactory);
    }
}
