package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.6's DefaultTrackSelector. */
public final class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
