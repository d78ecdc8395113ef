/*
 * Drives the player's channel menu and settings menu with remote keys and checks the texts on
 * screen and which row carries the highlight colour. Before each test, play has JS open the player
 * on all twelve channels with an hour-long session, waits until the first channel has loaded and
 * clears the manager's request log, so later checks see only what the test itself caused.
 * highlighted reads the current row back from the backgrounds, and channelPage builds the exact
 * text list that one menu page is expected to show.
 */
package cordova.plugin.tboxPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import manager.ManagerServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The channel menu and the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends WithManager {
    /**
     * highlighted compares each background against this colour exactly, so any other shade does
     * not count as a highlight.
     */
    private static final int HIGHLIGHT = Color.parseColor("#9fbfdf");

    /**
     * Twelve channels are two more than the ten rows of a page, so the menu has two pages: rows 1
     * to 10, then 11 and 12.
     */
    private final ManagerServer.Channel[] channels = new ManagerServer.Channel[12];
    private ActivityController<TboxPlayerActivity> controller;
    private Activity player;

    public MenuTest() {
        // The channels are added in the constructor, which runs before the @Before method, so play
        // can hand all of them over. Index i gets id 101 + i, number i + 1 and name "Canal i+1".
        // For example, index 10 becomes id 111, number 11, "Canal 11", which is why tuning row 11
        // later expects "111".
        for (int i = 0; i < channels.length; i++) {
            channels[i] = manager.addChannel(101 + i, i + 1, "Canal " + (i + 1));
        }
    }

    @Before
    public void play() throws Exception {
        controller = new Host().play(Host.data(manager, 3600, channels));
        player = controller.get();
        Host.awaitLoaded(player);
        manager.requests.clear();
    }

    /**
     * A null background fails the instanceof check, so views without a background are never taken
     * as highlighted.
     */
    private static boolean isHighlight(Drawable background) {
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == HIGHLIGHT;
    }

    /** The highlighted row of the menu. */
    private String highlighted() {
        for (TextView text : Host.texts(player)) {
            // The page arrows are skipped so that only a row or title text is reported. The colour
            // may sit on the text view itself or on its parent row, so both are checked. The first
            // match in layout order wins, and the method gives null when nothing is highlighted.
            if (!text.getText().toString().matches("[◀▶]") && (isHighlight(text.getBackground()) || isHighlight(((View) text.getParent()).getBackground()))) {
                return text.getText().toString();
            }
        }
        return null;
    }

    private boolean everyChannelShowsItsLogo() {
        for (TextView text : Host.texts(player)) {
            // A channel row counts as missing its logo when the image beside it holds no bitmap.
            // With the menu closed there are no such rows, so the method gives true.
            if (text.getId() == br.net.belnono.tv.stb1.R.id.tv_channel
                    && ((BitmapDrawable) ((ImageView) ((LinearLayout) text.getParent()).findViewById(br.net.belnono.tv.stb1.R.id.imgvLogo)).getDrawable()).getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    private static List<String> channelPage(int from, int to, String pages) {
        // The texts come in screen order: arrows and title, the rows from..to, the version from
        // the data, then the page indicator. For example, channelPage(11, 12, "◀ 2/2 ▶") gives 3 +
        // 2 + 2 = 7 texts.
        List<String> screen = new ArrayList<>(Arrays.asList("◀", "(12) Canais", "▶"));
        for (int number = from; number <= to; number++) {
            screen.add(number + ". Canal " + number);
        }
        screen.addAll(Arrays.asList("v2.3", pages));
        return screen;
    }

    @Test
    public void theChannelMenuPagesMovesItsHighlightAndTunes() throws Exception {
        // Logos arrive from the manager in the background, so the menu is opened and closed again
        // until every row shows its logo. The menu is left shut for the steps below.
        Host.await(() -> {
            Host.press(player, KeyEvent.KEYCODE_MENU);
            boolean logos = everyChannelShowsItsLogo();
            Host.press(player, KeyEvent.KEYCODE_MENU);
            return logos;
        });
        Host.press(player, KeyEvent.KEYCODE_MENU);
        assertEquals(channelPage(1, 10, "◀ 1/2 ▶"), Host.screen(player));
        assertEquals("1. Canal 1", highlighted());
        Host.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("2. Canal 2", highlighted());
        // Two UPs from row 2 go past row 1 onto the title, and one more UP wraps to row 10, the
        // last row of the page.
        Host.press(player, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("(12) Canais", highlighted());
        Host.press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("10. Canal 10", highlighted());
        Host.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("(12) Canais", highlighted());
        // DOWN from the title leads into the rows, and RIGHT turns to page 2 with its first row,
        // 11, highlighted.
        Host.press(player, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(channelPage(11, 12, "◀ 2/2 ▶"), Host.screen(player));
        assertEquals("11. Canal 11", highlighted());
        Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        // RIGHT on the last page wraps to page 1. Its indicator is at index 14: 3 header texts, 10
        // rows (indices 3 to 12), then "v2.3" at 13.
        assertEquals("◀ 1/2 ▶", Host.screen(player).get(14));
        // LEFT wraps back to page 2, and ENTER tunes the highlighted row 11, whose id is 111.
        Host.press(player, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER);

        assertEquals("111", tuned());
        assertFalse(Host.screen(player).contains("(12) Canais"));
        Host.awaitLoaded(player);
        Host.press(player, KeyEvent.KEYCODE_MENU);
        // Reopened, the menu highlights the channel now playing. ENTER on that same channel must
        // leave tuned() null and shows ":0011" as the second text.
        assertEquals("11. Canal 11", highlighted());
        Host.press(player, KeyEvent.KEYCODE_ENTER);
        assertNull(tuned());
        assertEquals(":0011", Host.screen(player).get(1));

        // BACK closes the menu, and so does a second MENU.
        Host.press(player, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK);
        assertFalse(Host.screen(player).contains("(12) Canais"));
        Host.press(player, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU);
        assertFalse(Host.screen(player).contains("(12) Canais"));
    }

    @Test
    public void theMenuOpensOnTheChannelThatAZapPastTheLastOneReached() throws Exception {
        // A zap down and then up ends back on id 101 by passing the end of the line-up. The menu
        // must then open on that channel rather than on one passed on the way.
        Host.press(player, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.awaitLoaded(player);
        assertEquals("101", tuned());

        Host.press(player, KeyEvent.KEYCODE_MENU);
        assertEquals(channelPage(1, 10, "◀ 1/2 ▶"), Host.screen(player));
        assertEquals("1. Canal 1", highlighted());
        Host.press(player, KeyEvent.KEYCODE_ENTER);
        assertNull(tuned());
        assertEquals(":0001", Host.screen(player).get(1));
    }

    @Test
    public void theMenuClosesTwentyFiveSecondsAfterItsLastChange() throws Exception {
        // ENTER opens the closed menu. At 20 s a change restarts its timer, so it is still open at
        // 40 s and closes only 25 s after that change.
        Host.press(player, KeyEvent.KEYCODE_ENTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Host.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(Host.screen(player).contains("(12) Canais"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Host.screen(player).isEmpty());
    }

    @Test
    public void theSettingsMenuShowsTheStreamsQualityAsItChanges() throws Exception {
        // MENU, UP to the title and RIGHT turn to the settings page. Its quality text follows the
        // stream the manager currently serves.
        Host.press(player, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("◀", "Configurações", "▶", "Qualidade: 720p", "Logout", "v2.3"), Host.screen(player));

        channels[0].resolution = "1920x1080";
        // Pausing and resuming makes the player load the stream again. The await then waits until
        // the new 1920x1080 stream shows as 1080p.
        controller.pause().resume();
        Host.await(() -> Host.screen(player).contains("Qualidade: 1080p"));

        Host.press(player, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(Host.screen(player).contains("(12) Canais"));
    }
}
