package com.google.android.exoplayer2.source.dash;

/** Stand-in for ExoPlayer 2.6's DashChunkSource: the factory type that DashMediaSource takes. */
public interface DashChunkSource {
    /**
     * This is empty here, whereas ExoPlayer's Factory declares a method creating chunk sources.
     */
    interface Factory {
    }
}
