package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.6's TrackSelectionArray: a type that TboxPlayerActivity names, no more. */
public final class TrackSelectionArray {
}
