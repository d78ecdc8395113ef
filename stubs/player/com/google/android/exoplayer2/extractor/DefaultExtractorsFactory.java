package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer 2.6's DefaultExtractorsFactory: a type that TboxPlayerActivity names, no more. */
public final class DefaultExtractorsFactory {
}
