/*
 * Only the Uri and manifest factory are kept; the chunk source factory, retry count, live delay
 * and listener are ignored, unlike ExoPlayer.
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for ExoPlayer 2.6's DashMediaSource. */
public final class DashMediaSource extends MediaSource {
    public DashMediaSource(Uri uri, DefaultDataSourceFactory manifestDataSourceFactory, DashChunkSource.Factory chunkSourceFactory, int minLoadableRetryCount, long livePresentationDelayMs, Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        super(uri, manifestDataSourceFactory);
    }
}
