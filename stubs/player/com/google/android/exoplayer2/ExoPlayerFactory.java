package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/** Stand-in for ExoPlayer 2.6's ExoPlayerFactory. */
public final class ExoPlayerFactory {
    /**
     * Ignores both arguments, unlike ExoPlayer, which builds renderers from the context and uses
     * the given track selector.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
