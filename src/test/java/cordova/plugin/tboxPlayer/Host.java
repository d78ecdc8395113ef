package cordova.plugin.tboxPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The Cordova host as the app runs it, seen from the JS side of its bridge. */
class Host {
    static final String CALLBACK_ID = "TboxPlayer1";

    final CordovaActivity activity;
    private final ExposedJsApi js;
    private final int secret;

    Host() {
        activity = Robolectric.buildActivity(CordovaActivity.class).setup().get();
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        activity.loadUrl(config.getLaunchUrl());
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        js = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        // cordova.js opens the bridge with a prompt and polls for results (bridge mode 0)
        JsPromptResult init = new JsPromptResult(result -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, config.getLaunchUrl(), "", "gap_init:0", init);
        secret = Integer.parseInt(init.getStringResult());
    }

    /** cordova.exec(..., "TboxPlayer", action, args) from JS; answers what JS receives at once. */
    String exec(String action, JSONArray args) throws Exception {
        return js.exec(secret, "TboxPlayer", action, CALLBACK_ID, args.toString());
    }

    /** What JS receives when it next polls the bridge. */
    String messages() throws Exception {
        return js.retrieveJsMessages(secret, false);
    }

    ShadowActivity.IntentForResult startedActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands the finished player's result back to the host, as the system does. */
    void receiveResult(ShadowActivity.IntentForResult started, Activity player) {
        shadowOf(activity).receiveResult(started.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
    }

    /** A remote-control key pressed and released on the activity's window. */
    static void press(Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
