/*
 * Checks the info overlay that taps toggle: the channel's number, name and clock, and the
 * programme guide stepped with keys and swipes, against a single channel with four hour-long
 * programmes. arrows and programme read the guide back from the screen, and hour builds the
 * expected start and stop times from the device clock. The test also checks that the overlay hides
 * itself after a fixed time.
 */
package cordova.plugin.tboxPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import manager.ManagerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The info overlay and the programme guide. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest extends WithManager {

    /** The opacity of the overlay's programme arrows, left and right. */
    private static List<Float> arrows(Activity player) {
        // -1 stays when an arrow is not on screen, which keeps it apart from a visible arrow with
        // opacity 0.
        float left = -1;
        float right = -1;
        for (TextView text : Host.texts(player)) {
            if (text.getText().toString().equals("◀")) {
                left = ((View) text.getParent()).getAlpha();
            } else if (text.getText().toString().equals("▶")) {
                right = ((View) text.getParent()).getAlpha();
            }
        }
        return Arrays.asList(left, right);
    }

    /** The screen's programme: start, title, stop. */
    private static List<String> programme(Activity player) {
        List<String> screen = Host.screen(player);
        // Indices 0 to 4 hold "▲", the number, the name, the clock and "◀", so the start, title
        // and stop are at 5, 6 and 7.
        return screen.subList(5, 8);
    }

    /** HH:mm of the hour that starts so many hours from the current one. */
    private static String hour(int fromNow) {
        // The top of the current hour, shifted by that many hours. Seconds are left as they are,
        // but the pattern drops them. For example, at 23:40 hour(1) rolls over into the next day
        // as "00:00".
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.add(Calendar.HOUR_OF_DAY, fromNow);
        return new SimpleDateFormat("HH:mm").format(hour.getTime());
    }

    @Test
    public void tapsToggleTheOverlayOfTheChannelAndItsProgrammes() throws Exception {
        ManagerServer.Channel seven = manager.addChannel(70, 7, "Sete");
        // The assertions expect the second programme, "Presente", on air from the top of the
        // current hour, with each programme lasting one hour.
        seven.programmes.addAll(Arrays.asList("Passado", "Presente", "Futuro", "Depois"));
        Activity player = new Host().play(Host.data(manager, 3600, seven)).get();
        Host.awaitLoaded(player);

        // A tap in place first hides the overlay that is shown after loading, and a second tap
        // shows it again.
        Host.swipe(player, 300, 300, 300, 300);
        assertTrue(Host.screen(player).isEmpty());
        Host.swipe(player, 300, 300, 300, 300);
        List<String> screen = Host.screen(player);
        assertEquals(Arrays.asList("▲", ":0007", "Sete"), screen.subList(0, 3));
        assertTrue(screen.get(3), screen.get(3).matches("\\d\\d:\\d\\d"));
        assertEquals(Arrays.asList("◀", hour(0), "Presente", hour(1), "▶", "▲"), screen.subList(4, 10));
        // An opacity of 0 marks the direction the guide cannot step in: backwards, from the
        // programme on air.
        assertEquals(Arrays.asList(0f, 1f), arrows(player));

        Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList(hour(1), "Futuro", hour(2)), programme(player));
        assertEquals(Arrays.asList(1f, 1f), arrows(player));
        // A leftward swipe and a RIGHT press together reach "Depois", the last programme, where
        // the right arrow fades to 0.
        Host.swipe(player, 500, 300, 300, 300);
        Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList(hour(2), "Depois", hour(3)), programme(player));
        assertEquals(Arrays.asList(1f, 0f), arrows(player));
        Host.press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Futuro", programme(player).get(1));
        // A rightward swipe steps back, as LEFT does.
        Host.swipe(player, 300, 300, 500, 300);
        assertEquals("Presente", programme(player).get(1));

        Host.press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(Host.screen(player).isEmpty());
        // RIGHT with the overlay hidden brings it back on the next programme. It is still shown at
        // 10.9 s and gone by 11 s.
        Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10900));
        assertEquals("Futuro", programme(player).get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Host.screen(player).isEmpty());
    }
}
