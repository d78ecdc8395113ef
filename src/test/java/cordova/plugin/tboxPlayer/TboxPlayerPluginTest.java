/*
 * Covers the plugin's side of the bridge: play opens TboxPlayerActivity for a result while any
 * other action fails, and the way the player ends reaches JS as a Cordova callback message.
 * playUntilEnd runs JS's play, lets a User lambda drive the player until it finishes, hands the
 * result back to the host and answers what JS then polls. In those messages, Cordova's encoding
 * gives S or F for success or failure, 0 for a callback not kept, the status number (1 OK, 7
 * invalid action, 9 error), the callback id, and the payload with an s for a string.
 */
package cordova.plugin.tboxPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import manager.ManagerServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Opening the player from JS, telling JS how it ended, leaving, and bad channel data. */
@RunWith(RobolectricTestRunner.class)
public class TboxPlayerPluginTest extends WithManager {
    /**
     * Ids 5 and 8 differ from the numbers 1 and 2, so the result can show that JS gets an id, not
     * a number.
     */
    private final ManagerServer.Channel one = manager.addChannel(5, 1, "Um");
    private final ManagerServer.Channel two = manager.addChannel(8, 2, "Dois");

    /**
     * Unlike Consumer, this interface lets the lambdas throw checked exceptions.
     */
    private interface User {
        void use(Activity player) throws Exception;
    }

    /** JS plays the data; the user works the player until it ends; answers what JS then receives. */
    private static String playUntilEnd(JSONObject data, User user) throws Exception {
        Host host = new Host();
        Activity player = host.play(data).get();
        user.use(player);
        // The result is only handed back once the player is finishing.
        assertTrue(player.isFinishing());
        host.receiveResult(player);
        return host.messages();
    }

    @Test
    public void playOpensThePlayerForResultAndOtherActionsAreInvalid() throws Exception {
        Host host = new Host();
        String data = Host.data(manager, 3600, one).toString();

        // play answers nothing at once, and its outcome reaches JS only through later polls.
        assertNull(host.exec("play", new JSONArray().put(data)));
        Host.idle();
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(TboxPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The plugin starts the player with request code 402 and passes the JSON unchanged as the
        // "data" extra.
        assertEquals(402, started.requestCode);
        assertEquals(data, started.intent.getStringExtra("data"));

        // "F07": failure, not kept, status 7 for an invalid action.
        assertTrue(host.exec("pause", new JSONArray()).contains("F07 " + Host.CALLBACK_ID));
    }

    @Test
    public void logoutFromTheSettingsMenuReachesJsAsSuccess() throws Exception {
        String messages = playUntilEnd(Host.data(manager, 3600, one), player -> {
            Host.awaitLoaded(player); // the stream's quality, once known, redraws the settings menu from its top
            // MENU, UP to the title and RIGHT to the settings page, then DOWN and ENTER on Logout.
            Host.press(player, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
        });
        // The logout ends the player with the string "logout" as its success payload.
        assertTrue(messages, messages.endsWith("S01 " + Host.CALLBACK_ID + " slogout"));
    }

    @Test
    public void leavingWithBackTwiceSendsTheLastChannelToJs() throws Exception {
        String messages = playUntilEnd(Host.data(manager, 3600, one, two), player -> {
            // Zapping up from channel one reaches channel two, whose id is 8.
            Host.press(player, KeyEvent.KEYCODE_DPAD_UP);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Host.awaitLoaded(player);
            Host.press(player, KeyEvent.KEYCODE_BACK); // hides the overlay of the new channel
            Host.press(player, KeyEvent.KEYCODE_BACK);
            // The first BACK on the player only warns with a toast and does not finish.
            assertEquals("Pressione \"Voltar\" novamente para sair do App", ShadowToast.getTextOfLatestToast());
            assertFalse(player.isFinishing());
            Host.press(player, KeyEvent.KEYCODE_BACK);
        });
        // The success payload is the id of the last channel played, 8, not its number 2.
        assertTrue(messages, messages.endsWith("S01 " + Host.CALLBACK_ID + " s8"));
    }

    @Test
    public void aChannelEntryLackingAFieldEndsWithAnErrorForJs() throws Exception {
        JSONObject data = Host.data(manager, 3600, one, two);
        // Only the second entry loses its logo, which is enough to fail the whole play.
        data.getJSONArray("channels").getJSONObject(1).remove("logo");
        String messages = playUntilEnd(data, player -> { });
        // "F09": failure with the error status, and the message as a string payload.
        assertTrue(messages, messages.endsWith("F09 " + Host.CALLBACK_ID + " sCan't get channel data!"));
    }
}
