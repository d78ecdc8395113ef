package co.frontyard.cordova.plugin.exoplayer;

import android.app.Activity;
import android.view.View;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/** Stand-in for the frontyard ExoPlayer plugin's LayoutProvider: the one member that TboxPlayerActivity calls. */
public class LayoutProvider {
    /** Shows or hides the player view's "exo_buffering" view, if it has one. */
    public static void setBufferingVisibility(SimpleExoPlayerView view, Activity activity, boolean visible) {
        View buffering = view.findViewById(activity.getResources().getIdentifier("exo_buffering", "id", activity.getPackageName()));
        if (buffering != null) {
            buffering.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
