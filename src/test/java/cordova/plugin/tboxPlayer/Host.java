package cordova.plugin.tboxPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import manager.ManagerServer;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The Cordova host as the app runs it, seen from the JS side of its bridge, and the user's remote. */
class Host {
    /**
     * Fixed so that assertions can find this id in the bridge's encoded messages, e.g. "S01
     * TboxPlayer1 ...".
     */
    static final String CALLBACK_ID = "TboxPlayer1";
    static final String REFRESH_TOKEN = "refresh-1";

    final CordovaActivity activity;
    private final ExposedJsApi js;
    private final int secret;
    ShadowActivity.IntentForResult started;

    Host() {
        // setup() drives the host through create, start and resume, as launching does.
        activity = Robolectric.buildActivity(CordovaActivity.class).setup().get();
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        activity.loadUrl(config.getLaunchUrl());
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView renders no page, so the load callbacks a real page would cause are
        // made by hand, started before finished.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, config.getLaunchUrl(), null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, config.getLaunchUrl());
        // The object cordova.js reaches as _cordovaNative; every exec and poll goes through it.
        js = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        // cordova.js opens the bridge with a prompt and polls for results (bridge mode 0)
        JsPromptResult init = new JsPromptResult(result -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, config.getLaunchUrl(), "", "gap_init:0", init);
        // The prompt's answer is the bridge secret; calls carrying any other value are refused, so
        // exec and messages pass this one.
        secret = Integer.parseInt(init.getStringResult());
    }

    /** cordova.exec(..., "TboxPlayer", action, args) from JS; answers what JS receives at once. */
    String exec(String action, JSONArray args) throws Exception {
        // Null when nothing is queued for JS yet, as for a play that answers only later.
        return js.exec(secret, "TboxPlayer", action, CALLBACK_ID, args.toString());
    }

    /** What JS receives when it next polls the bridge. */
    String messages() throws Exception {
        return js.retrieveJsMessages(secret, false);
    }

    /** JS plays the data; the system starts the activity that the plugin asked for. */
    ActivityController<TboxPlayerActivity> play(JSONObject data) throws Exception {
        exec("play", new JSONArray().put(data.toString()));
        // The plugin's start of the player is only seen after the main looper has run.
        idle();
        started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the same start, as kept among all started activities
        // A new controller built from the very intent the plugin sent, so the player reads the
        // same extras.
        return Robolectric.buildActivity(TboxPlayerActivity.class, started.intent).setup();
    }

    /** Hands the finished player's result back to the host, as the system does. */
    void receiveResult(Activity player) {
        // Needs play first, since it answers the start kept there.
        shadowOf(activity).receiveResult(started.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
    }

    /** The data that the app's JS hands to play: a session of the manager with these channels. */
    static JSONObject data(ManagerServer manager, long lifetimeSeconds, ManagerServer.Channel... channels) throws Exception {
        JSONArray list = new JSONArray();
        for (ManagerServer.Channel channel : channels) {
            // Only the logo is made an absolute URL on the manager; the other addresses are as the
            // channel gives them.
            list.put(new JSONObject().put("id", channel.id).put("number", channel.number).put("name", channel.name)
                    .put("hls", channel.hls()).put("guide", channel.guide()).put("poster", channel.poster())
                    .put("aonly", channel.aonly).put("rating", channel.rating)
                    .put("logo", "http://" + manager.address() + channel.logo()));
        }
        // At least one channel is needed, as the first is selected. lastChannel is an index, 2 for
        // three channels; expire is in milliseconds, 3600 s giving now + 3,600,000.
        return new JSONObject().put("selectedChannel", channels[0].id).put("lastChannel", channels.length - 1)
                .put("channels", list).put("token", manager.login(REFRESH_TOKEN, lifetimeSeconds, false))
                .put("user", "assinante").put("rtoken", REFRESH_TOKEN).put("managerUrl", manager.address())
                .put("protocol", "http").put("expire", System.currentTimeMillis() + lifetimeSeconds * 1000)
                .put("economic", false).put("isDemo", false).put("version", "v2.3").put("parental", "hide")
                .put("parpass", "").put("userRating", 18).put("versionApp", "2.3.0")
                .put("shouldStartLastChannel", false).put("userAgent", "TBox/2.3.0");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while the player's threads and the manager work; the
     * looper's clock goes on as real time does.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall clock; each turn moves the looper 10 ms and sleeps 10 ms, so its
        // clock roughly keeps pace with the threads.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // One last check, so a condition met right at the deadline still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Runs the main looper until the player has loaded what it prepared (its progress bar is gone), after giving
     * it a moment to get the channel's data from the manager and prepare it.
     */
    static void awaitLoaded(Activity player) throws InterruptedException {
        // Right after a zap the bar may still be hidden, before loading has begun; waiting 200 ms
        // first keeps that from counting as loaded.
        long asked = System.currentTimeMillis() + 200;
        await(() -> System.currentTimeMillis() > asked && find(player, ProgressBar.class).getVisibility() != View.VISIBLE);
    }

    /** The first view of the type on the activity's window. */
    static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /** The first view of the type in the view, breadth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // Used as a queue that grows while it is read; null when no view matches.
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (type.isInstance(views.get(i))) {
                return type.cast(views.get(i));
            }
            if (views.get(i) instanceof ViewGroup) {
                for (int child = 0; child < ((ViewGroup) views.get(i)).getChildCount(); child++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(child));
                }
            }
        }
        return null;
    }

    /** A remote-control key pressed and released on the activity's window. */
    static void press(Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            // Idling after each key lets what one key posts run before the next arrives.
            idle();
        }
    }

    /** A finger put down at one point and lifted at another. */
    static void swipe(Activity activity, float fromX, float fromY, float toX, float toY) {
        // Equal points make a tap. Both events carry time 0 and no meta state.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** The texts on the screen, in the order they are laid out. */
    static List<String> screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : texts(activity)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The text views on the screen that show a text, in the order they are laid out. */
    static List<TextView> texts(Activity activity) {
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<TextView> texts) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so an unset label never shows up as "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        // Parents before children, in child order: the order of the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
