package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for ExoPlayer 2.6's DefaultSsChunkSource. */
public final class DefaultSsChunkSource implements SsChunkSource {
    public static final class Factory implements SsChunkSource.Factory {
        /**
         * Drops its data source factory, which ExoPlayer uses to load fragments.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }
    }
}
