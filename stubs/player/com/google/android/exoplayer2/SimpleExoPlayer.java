package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ExoPlayer 2.6's SimpleExoPlayer. prepare() reads the source's Uri on a background thread
 * through its data-source factory: a RESOLUTION=WxH in the body is the video size, then the player is
 * READY; an I/O or HTTP error is a player error and the player goes IDLE. It decodes and renders nothing.
 * Listeners are called on the main looper.
 */
public class SimpleExoPlayer {
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private volatile int loadCount;
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    /**
     * This stub only ever calls onPlayerStateChanged, onPlayerError and onVideoSizeChanged.
     * ExoPlayer's prepare also reports timeline, track and loading changes, and calls
     * onRenderedFirstFrame once a frame is rendered.
     */
    public void prepare(final MediaSource mediaSource) {
        final int load = ++loadCount;
        setState(playWhenReady, Player.STATE_BUFFERING);
        new Thread() {
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(mediaSource.dataSourceFactory.open(mediaSource.uri)))) {
                        for (String line; (line = reader.readLine()) != null; ) {
                            body.append(line).append('\n');
                        }
                    }
                    final Matcher resolution = RESOLUTION.matcher(body);
                    final boolean sized = resolution.find();
                    onMain(load, new Runnable() {
                        public void run() {
                            if (sized) {
                                for (VideoListener listener : videoListeners) {
                                    listener.onVideoSizeChanged(Integer.parseInt(resolution.group(1)), Integer.parseInt(resolution.group(2)), 0, 1f);
                                }
                            }
                            setState(playWhenReady, Player.STATE_READY);
                        }
                    });
                } catch (final IOException e) {
                    onMain(load, new Runnable() {
                        public void run() {
                            for (Player.EventListener listener : listeners) {
                                listener.onPlayerError(new ExoPlaybackException(e));
                            }
                            setState(playWhenReady, Player.STATE_IDLE);
                        }
                    });
                }
            }
        }.start();
    }

    /** Runs on the main looper, unless the load was stopped or replaced by then. */
    private void onMain(final int load, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (load == loadCount) {
                    runnable.run();
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        setState(playWhenReady, playbackState);
    }

    public void stop() {
        loadCount++;
        setState(playWhenReady, Player.STATE_IDLE);
    }

    /** Drops a load under way; the listeners hear nothing more. */
    public void release() {
        loadCount++;
        listeners.clear();
        videoListeners.clear();
    }

    public boolean isLoading() {
        // Here this is true just while buffering. ExoPlayer's isLoading instead reports whether
        // the source is loading, which can differ from the playback state.
        return playbackState == Player.STATE_BUFFERING;
    }

    public float getVolume() {
        return 1f;
    }

    private void setState(final boolean playWhenReady, final int playbackState) {
        if (playWhenReady == this.playWhenReady && playbackState == this.playbackState) {
            return;
        }
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        mainHandler.post(new Runnable() {
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        });
    }
}
