package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.6's PlaybackParameters: a type that TboxPlayerActivity names, no more. */
public final class PlaybackParameters {
}
