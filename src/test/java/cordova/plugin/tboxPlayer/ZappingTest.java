/*
 * Robolectric tests of changing channels with the remote's arrows, swipes and digits. Each test
 * starts on channel number 1 of three. After each step it uses tuned() to read which channel's
 * data the player asked the server for, and it idles the main looper by hand to get past the
 * player's delays.
 */
package cordova.plugin.tboxPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import manager.ManagerServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Zapping channels and tuning by number. */
@RunWith(RobolectricTestRunner.class)
public class ZappingTest extends WithManager {
    private final ManagerServer.Channel one = manager.addChannel(10, 1, "Um");
    private final ManagerServer.Channel two = manager.addChannel(20, 2, "Dois");
    /**
     * Numbers 1, 2 and 12 map to ids 10, 20 and 30. tuned() reports ids, and number 12 lets digits
     * build a two-digit number.
     */
    private final ManagerServer.Channel twelve = manager.addChannel(30, 12, "Doze");
    private Activity player;

    @Before
    public void play() throws Exception {
        player = new Host().play(Host.data(manager, 3600, one, two, twelve)).get();
        Host.awaitLoaded(player);
        // Drops the start-up requests so that tuned() sees only those caused by the test's own
        // presses.
        manager.requests.clear();
    }

    /** A press a second after the one before switches at once. */
    private void pressAlone(int keyCode) throws InterruptedException {
        Thread.sleep(1000);
        Host.press(player, keyCode);
    }

    @Test
    public void aSinglePressOrSwipeSwitchesAtOnceWrappingAtBothEnds() throws Exception {
        // From number 1, DOWN wraps to 12 (id 30); UP then wraps back to 1 and goes on to 2.
        pressAlone(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("30", tuned());
        assertTrue(Host.screen(player).contains("Doze"));
        pressAlone(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("10", tuned());
        pressAlone(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("20", tuned());

        // Swiping up from y 500 to 300 steps like UP, from 20 to 30; swiping down steps back to
        // 20.
        Host.swipe(player, 300, 500, 300, 300);
        assertEquals("30", tuned());
        Host.swipe(player, 300, 300, 300, 500);
        assertEquals("20", tuned());
    }

    @Test
    public void aSlowManagerDoesNotHoldUpTheRemote() throws Exception {
        // Channel data now takes 3 s to arrive. The press must still return within the 2 s bound
        // and show the new name, and the stream is requested later.
        manager.channelDataDelay = 3000;
        long start = System.currentTimeMillis();
        pressAlone(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(System.currentTimeMillis() - start < 2000); // the second's wait, then a press under a second
        assertTrue(Host.screen(player).contains("Dois"));
        Host.await(() -> manager.requests.stream().anyMatch(request -> request.startsWith("GET /live/20/")));
    }

    @Test
    public void fastPressesSwitchAfterTheLastUnlessEnterComes() throws Exception {
        pressAlone(KeyEvent.KEYCODE_DPAD_UP);
        // Two quick presses move 20 to 30 to 10. The name shows at once, but only the earlier
        // single press (id 20) has been tuned.
        Host.press(player, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(Host.screen(player).contains("Um"));
        assertEquals("20", tuned());
        // Nothing is tuned after 1700 ms of idled main-looper time and id 10 is tuned by 1800 ms,
        // which bounds the wait after the last quick press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals(null, tuned());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("10", tuned());

        // ENTER right after a quick press tunes at once, here from 10 to 20.
        Host.press(player, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER);
        assertEquals("20", tuned());
    }

    @Test
    public void digitsTuneTheChannelWithThatNumber() throws Exception {
        Host.press(player, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2);
        assertTrue(Host.screen(player).contains("12"));
        Host.press(player, KeyEvent.KEYCODE_ENTER);
        assertEquals("30", tuned());

        Host.press(player, KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("20", tuned());

        // BACK drops the half-typed number, so idling 5 s tunes nothing.
        Host.press(player, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_BACK);
        assertFalse(Host.screen(player).contains("1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, tuned());

        Host.press(player, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5);
        // Five digits leave exactly 1234 on screen, so the fifth digit is not taken. No channel
        // has number 1234, so ENTER shows the toast and sends no request.
        assertTrue(Host.screen(player).toString(), Host.screen(player).contains("1234"));
        Host.press(player, KeyEvent.KEYCODE_ENTER);
        assertEquals("Canal indisponível!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, tuned());
    }
}
