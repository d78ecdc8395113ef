package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer 2.6's SimpleExoPlayerView: a FrameLayout that shows the default artwork while
 * use-artwork is on. It renders no video and has no controller.
 */
public class SimpleExoPlayerView extends FrameLayout {
    private final ImageView artworkView;
    private boolean useArtwork = true;
    private Bitmap defaultArtwork;

    public SimpleExoPlayerView(Context context) {
        super(context);
        artworkView = new ImageView(context);
        artworkView.setVisibility(View.GONE);
        addView(artworkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Empty here, so no player is attached, unlike ExoPlayer, whose view shows the player's video
     * here.
     */
    public void setPlayer(SimpleExoPlayer player) {
    }

    public void hideController() {
    }

    public void setUseController(boolean useController) {
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
    }

    public void setUseArtwork(boolean useArtwork) {
        this.useArtwork = useArtwork;
        updateArtwork();
    }

    public void setDefaultArtwork(Bitmap defaultArtwork) {
        this.defaultArtwork = defaultArtwork;
        artworkView.setImageBitmap(defaultArtwork);
        updateArtwork();
    }

    private void updateArtwork() {
        // Shows the default artwork whenever it is set and use-artwork is on, regardless of
        // tracks; ExoPlayer shows it only when there is no video.
        artworkView.setVisibility(useArtwork && defaultArtwork != null ? View.VISIBLE : View.GONE);
    }
}
