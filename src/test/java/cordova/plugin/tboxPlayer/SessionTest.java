/*
 * Exercises the session rules of a playing player against the manager: the parental password
 * dialog, repeated token renewal with short-lived sessions, a single restart at expiry, a refused
 * refresh token, the economic and demo sessions, and the retry dialog after a stream error. Most
 * tests give the session a 3 s lifetime so that renewal and expiry happen while the test waits.
 * dialog waits for whichever alert is showing, and the manager's request log shows what the player
 * asked for and with which token.
 */
package cordova.plugin.tboxPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.time.Duration;
import java.util.List;

import manager.ManagerServer;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The parental lock, token renewal, session expiry and reconnection. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends WithManager {
    /**
     * JUnit builds a new instance for each test, so every test gets two fresh channels: id 10 with
     * number 1, and id 20 with number 2.
     */
    private final ManagerServer.Channel one = manager.addChannel(10, 1, "Um");
    private final ManagerServer.Channel two = manager.addChannel(20, 2, "Dois");

    private static AlertDialog dialog() throws InterruptedException {
        // The latest dialog can be one already dismissed, so the wait also requires it to be
        // showing.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether the manager was asked for a channel's stream with a token other than this one. */
    private boolean streamedWithOtherTokenThan(String token) {
        // For example, with token "abc", "GET /live/10/x&t=abc" does not count, while a request
        // ending in any other "&t=" value does.
        return manager.requests.stream().anyMatch(request -> request.startsWith("GET /live/") && !request.endsWith("&t=" + token));
    }

    @Test
    public void aChannelRatedAboveTheUserAsksForTheParentalPasswordOncePerSession() throws Exception {
        // Channel two is rated 18, above the user's 16, with the parental mode set to "ask". It is
        // listed first, so it is the channel selected at start.
        two.rating = 18;
        JSONObject data = Host.data(manager, 3600, two, one).put("parental", "ask").put("userRating", 16)
                .put("parpass", "7110eda4d09e062aa5e4a390b0a572ac0d2c0220");
        Activity player = new Host().play(data).get();

        AlertDialog lock = dialog();
        Host.awaitLoaded(player);
        assertTrue(Host.screen(player).isEmpty());
        EditText password = Host.find(lock.getWindow().getDecorView(), EditText.class);
        password.setText("0000");
        lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A rejected password empties the field and appends "Senha inválida" to the dialog's
        // message.
        assertEquals("", password.getText().toString());
        assertTrue(message(lock).endsWith("\nSenha inválida"));

        password.setText("1234");
        lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(lock.isShowing());
        Host.awaitLoaded(player);
        assertTrue(Host.screen(player).contains("Dois"));

        // Zapping away to channel one, waiting a real second and zapping back must not show a new
        // lock: the latest dialog is still the first one.
        Host.press(player, KeyEvent.KEYCODE_DPAD_UP);
        Thread.sleep(1000);
        Host.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        Host.awaitLoaded(player);
        assertEquals(lock, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Host.screen(player).contains("Dois"));
    }

    @Test
    public void theTokenIsRenewedAgainAndAgainAndPlaybackRestartsWithTheNewOne() throws Exception {
        Host host = new Host();
        JSONObject data = Host.data(manager, 3, one);
        String token = data.getString("token");
        host.play(data);

        // At least two POST /auth requests show that renewal repeats rather than happening once.
        Host.await(() -> manager.requests.stream().filter(request -> request.equals("POST /auth")).count() >= 2);
        Host.await(() -> streamedWithOtherTokenThan(token));
    }

    @Test
    public void playbackRestartsOnceAtExpiryHoweverOftenTheChannelWasPlayed() throws Exception {
        Activity player = new Host().play(Host.data(manager, 3, one)).get(); // played at create, start and resume
        Host.awaitLoaded(player);
        // The log is cleared after loading, so only requests made by the restart at expiry are
        // counted.
        manager.requests.clear();

        // 3.5 s covers the 3 s lifetime with half a second to spare.
        long end = System.currentTimeMillis() + 3500;
        Host.await(() -> System.currentTimeMillis() > end);
        assertEquals(1, manager.requests.stream().filter(request -> request.startsWith("GET /live/")).count());
    }

    @Test
    public void aRefusedRefreshTokenKeepsTheOldTokenAndTheAppIsRestarted() throws Exception {
        Host host = new Host();
        // The data's token is valid, but the refresh token is one the manager does not know, so
        // renewal is refused.
        JSONObject data = Host.data(manager, 3, one, two).put("rtoken", "desconhecido");
        Activity player = host.play(data).get();

        Host.await(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent launch = shadowOf(player).getNextStartedActivity();
        assertEquals(CordovaActivity.class.getName(), launch.getComponent().getClassName());
        // The app is brought back by starting the Cordova host with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(manager.requests.contains("POST /auth"));
        // No stream request may use any token other than the original one.
        assertFalse(streamedWithOtherTokenThan(data.getString("token")));
    }

    @Test
    public void anEconomicSessionAsksWhetherTheUserIsStillWatching() throws Exception {
        Host host = new Host();
        JSONObject data = Host.data(manager, 3, one);
        // Logs in again for the same refresh token, this time as an economic session. The data's
        // economic field stays false, so the dialog below cannot come from it.
        manager.login(Host.REFRESH_TOKEN, 3, true);
        Activity player = host.play(data).get();

        AlertDialog stillWatching = dialog();
        assertEquals("Você ainda está assistindo este canal?", message(stillWatching));
        manager.requests.clear();
        stillWatching.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming must lead to a new stream request for channel id 10.
        Host.await(() -> manager.requests.stream().anyMatch(request -> request.startsWith("GET /live/10/")));
        Host.awaitLoaded(player);
    }

    @Test
    public void theEndOfADemoStopsPlaybackAndIgnoresTheUser() throws Exception {
        Host host = new Host();
        Activity player = host.play(Host.data(manager, 3, one).put("isDemo", true)).get();

        Host.await(() -> Host.screen(player).contains("Seu período de demonstração expirou!"));
        List<String> screen = Host.screen(player);
        // After the demo has ended, keys and a tap must leave the screen unchanged.
        Host.press(player, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP);
        Host.swipe(player, 300, 300, 300, 300);
        assertEquals(screen, Host.screen(player));
    }

    @Test
    public void aStreamErrorCountsDownToARetryAndReconnectRetriesAtOnce() throws Exception {
        one.up = false;
        Activity player = new Host().play(Host.data(manager, 3600, one)).get();

        AlertDialog retry = dialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The pattern accepts 7 or 8 so the check holds whatever the timing of the countdown.
        assertTrue(message(retry), message(retry).matches("Canal não pode ser exibido! Tentando reconexão\\.\\.\\. \\([78]\\)"));
        manager.requests.clear();
        // Once the countdown runs out, the player retries. The channel is still down, so a new
        // dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Host.await(() -> manager.requests.stream().anyMatch(request -> request.startsWith("GET /live/10/")));
        AlertDialog again = dialog();
        assertNotEquals(retry, again);

        one.up = true;
        // With the channel back up, the positive button reconnects at once, without waiting for
        // the countdown.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Host.awaitLoaded(player);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.VISIBLE, Host.find(player, SimpleExoPlayerView.class).getVisibility());
    }

    @Test
    public void aStreamErrorAfterAPauseStillOffersReconnection() throws Exception {
        ActivityController<TboxPlayerActivity> player = new Host().play(Host.data(manager, 3600, one));
        Host.awaitLoaded(player.get());
        // The channel goes down while the player is paused, so the error comes from the replay on
        // resume.
        player.pause();
        one.up = false;
        player.resume();

        assertTrue(message(dialog()).startsWith("Canal não pode ser exibido!"));
    }

    @Test
    public void backClosesTheRetryUnlessOffline() throws Exception {
        one.up = false;
        new Host().play(Host.data(manager, 3600, one));
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The network is kept so that it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        AlertDialog retry = dialog();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, the neutral button does not close the retry: a new dialog takes
        // its place.
        retry.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.idle();
        AlertDialog again = dialog();
        assertNotEquals(retry, again);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
