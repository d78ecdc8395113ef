package com.google.android.exoplayer2;

import java.io.IOException;

/** Stand-in for ExoPlayer 2.6's ExoPlaybackException: the source's error that stopped playback. */
public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
