package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.6's Timeline: a type that TboxPlayerActivity names, no more. */
public abstract class Timeline {
}
