package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2.6's TrackGroupArray: a type that TboxPlayerActivity names, no more. */
public final class TrackGroupArray {
}
