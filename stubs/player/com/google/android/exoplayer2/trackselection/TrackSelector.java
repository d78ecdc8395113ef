package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.6's TrackSelector: a type that TboxPlayerActivity names, no more. */
public abstract class TrackSelector {
}
