package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.6's TrackSelection: the factory type that DefaultTrackSelector takes. */
public interface TrackSelection {
    /**
     * This is empty here, whereas ExoPlayer's Factory declares a method creating track selections.
     */
    interface Factory {
    }
}
