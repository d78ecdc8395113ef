package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for ExoPlayer 2.6's DefaultDashChunkSource. */
public final class DefaultDashChunkSource implements DashChunkSource {
    public static final class Factory implements DashChunkSource.Factory {
        /**
         * Drops its data source factory, which ExoPlayer uses to load segments.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }
    }
}
