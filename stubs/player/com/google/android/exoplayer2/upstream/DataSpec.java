package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2.6's DataSpec: a type that TboxPlayerActivity names, no more. */
public final class DataSpec {
}
