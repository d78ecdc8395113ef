package cordova.plugin.tboxPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TboxPlayerPluginTest {
    private static final String UNREACHABLE_MANAGER = "localhost:1";

    private static JSONObject channel(int id, int number, String name) throws Exception {
        return new JSONObject().put("id", id).put("number", number).put("name", name)
                .put("hls", "/live/" + id + ".m3u8?q=1").put("guide", "/guide/" + id)
                .put("logo", "http://" + UNREACHABLE_MANAGER + "/logo/" + id + ".png");
    }

    private static String data(JSONArray channels) throws Exception {
        return new JSONObject().put("selectedChannel", 0).put("lastChannel", channels.length() - 1)
                .put("channels", channels).put("token", "t").put("user", "u").put("rtoken", "r")
                .put("managerUrl", UNREACHABLE_MANAGER).put("protocol", "http")
                .put("expire", System.currentTimeMillis() + 3600000).put("economic", false).put("isDemo", false)
                .put("version", "v1").put("parental", "hide").put("parpass", "").put("userRating", 18)
                .put("versionApp", "1.0").put("shouldStartLastChannel", false).put("userAgent", "test").toString();
    }

    /** JS calls play; the player it opens runs; its end goes back to the host. Answers what JS then receives. */
    private static String playAndEnd(String data, Consumer<Activity> user) throws Exception {
        Host host = new Host();
        assertNull(host.exec("play", new JSONArray().put(data)));
        ShadowActivity.IntentForResult started = host.startedActivity();
        Activity player = Robolectric.buildActivity(TboxPlayerActivity.class, started.intent).setup().get();
        user.accept(player);
        assertTrue(player.isFinishing());
        host.receiveResult(started, player);
        return host.messages();
    }

    @Test
    public void playOpensThePlayerForResultAndOtherActionsAreInvalid() throws Exception {
        Host host = new Host();
        String data = data(new JSONArray().put(channel(5, 1, "Um")));

        assertNull(host.exec("play", new JSONArray().put(data)));
        ShadowActivity.IntentForResult started = host.startedActivity();
        assertEquals(TboxPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(402, started.requestCode);
        assertEquals(data, started.intent.getStringExtra("data"));

        assertTrue(host.exec("pause", new JSONArray()).contains("F07 " + Host.CALLBACK_ID));
    }

    @Test
    public void logoutFromTheSettingsMenuReachesJsAsSuccess() throws Exception {
        String messages = playAndEnd(data(new JSONArray().put(channel(5, 1, "Um"))),
                player -> Host.press(player, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP,
                        KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(messages, messages.endsWith("S01 " + Host.CALLBACK_ID + " slogout"));
    }

    @Test
    public void leavingWithBackTwiceSendsTheLastChannelToJs() throws Exception {
        String messages = playAndEnd(data(new JSONArray().put(channel(5, 1, "Um")).put(channel(8, 2, "Dois"))),
                player -> {
                    Host.press(player, KeyEvent.KEYCODE_DPAD_UP);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    // the first BACK hides the overlay of the new channel
                    Host.press(player, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
                });
        assertTrue(messages, messages.endsWith("S01 " + Host.CALLBACK_ID + " s8"));
    }

    @Test
    public void aChannelEntryLackingAFieldEndsWithAnErrorForJs() throws Exception {
        JSONObject noLogo = channel(6, 2, "Sem logo");
        noLogo.remove("logo");
        String messages = playAndEnd(data(new JSONArray().put(channel(5, 1, "Um")).put(noLogo)), player -> { });
        assertTrue(messages, messages.endsWith("F09 " + Host.CALLBACK_ID + " sCan't get channel data!"));
    }
}
