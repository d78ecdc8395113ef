package com.google.android.exoplayer2.source.smoothstreaming;

/** Stand-in for ExoPlayer 2.6's SsChunkSource: the factory type that SsMediaSource takes. */
public interface SsChunkSource {
    /**
     * This is empty here, whereas ExoPlayer's Factory declares a method creating chunk sources.
     */
    interface Factory {
    }
}
