/*
 * Robolectric tests of starting to watch, each run against its own ManagerServer holding three
 * channels. A test sets channel fields, builds the player's data with Host.data, launches the
 * activity and waits for it to load. It then checks what the screen shows and which requests the
 * server kept in manager.requests. The last test drives the activity controller through pause,
 * stop, restart and resume.
 */
package cordova.plugin.tboxPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.Arrays;
import java.util.List;

import manager.ManagerServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Starting to watch, audio-only channels, and pausing and resuming. */
@RunWith(RobolectricTestRunner.class)
public class WatchingTest extends WithManager {
    /**
     * Field initialisers run after the WithManager constructor, so manager already exists here.
     * JUnit makes a new instance per test, so each test gets a fresh server and fresh channels
     * whose fields it may change.
     */
    private final ManagerServer.Channel first = manager.addChannel(10, 1, "Primeiro");
    private final ManagerServer.Channel second = manager.addChannel(20, 2, "Segundo");
    private final ManagerServer.Channel third = manager.addChannel(30, 7, "Terceiro");

    public WatchingTest() {
        // ManagerServer.guide gives these an hour each, starting the hour before the current one.
        // So Terminado has ended, Agora is on now and Depois is next, which the first test's
        // screen checks rely on.
        third.programmes.addAll(Arrays.asList("Terminado", "Agora", "Depois"));
    }

    @Test
    public void startsOnTheLastWatchedChannelWithItsGuideAndStream() throws Exception {
        // Records channel id 30 as last watched in the Storage preferences. With
        // shouldStartLastChannel set, the player must open on it rather than on the first channel.
        RuntimeEnvironment.getApplication().getSharedPreferences("Storage", 0).edit().putString("channel", "30").commit();
        JSONObject data = Host.data(manager, 3600, first, second, third).put("shouldStartLastChannel", true);
        String token = data.getString("token");

        Activity player = new Host().play(data).get();
        Host.awaitLoaded(player);

        List<String> screen = Host.screen(player);
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList(":0007", "Terceiro", "Agora")));
        assertFalse(screen.contains("Terminado"));
        // Guides are fetched for every channel, but channel data and the stream only for channel
        // 30. Each request carries the data's token as t, and the live path is Channel.hls() with
        // &t= appended.
        assertTrue(manager.requests.containsAll(Arrays.asList("GET /guide/10?t=" + token, "GET /guide/20?t=" + token,
                "GET /guide/30?t=" + token, "GET /channels/30?t=" + token,
                "GET /live/30/index.m3u8?channel=30&t=" + token)));
        // Logos are served without a token and arrive later, so this waits for them instead of
        // asserting at once.
        Host.await(() -> manager.requests.containsAll(Arrays.asList("GET /logo/10.png", "GET /logo/20.png", "GET /logo/30.png")));
    }

    @Test
    public void startsOnTheFirstChannelUnlessAskedForTheLast() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Storage", 0).edit().putString("channel", "30").commit();

        Activity player = new Host().play(Host.data(manager, 3600, first, second, third)).get();
        Host.awaitLoaded(player);

        assertTrue(Host.screen(player).contains("Primeiro"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the logos for real
    public void aLogoThatCantBeHadLeavesTheNextChannelsTheirLogos() throws Exception {
        JSONObject data = Host.data(manager, 3600, first, second, third);
        String server = "http://" + manager.address();
        // The first logo points at the channel's guide, which answers JSON rather than an image.
        // The second points at /logo/99.png, which the server answers with 404 because it has no
        // channel 99.
        data.getJSONArray("channels").getJSONObject(0).put("logo", server + first.guide() + "?t=" + data.getString("token"));
        data.getJSONArray("channels").getJSONObject(1).put("logo", server + "/logo/99.png");
        Activity player = new Host().play(data).get();
        Host.awaitLoaded(player);

        // Retries until the third channel's menu row holds a decoded bitmap, showing that neither
        // failure kept the later logo from loading. MENU is pressed twice on each try: once to
        // open the menu and find the row, once to close it.
        Host.await(() -> {
            Host.press(player, KeyEvent.KEYCODE_MENU);
            View row = (View) Host.texts(player).stream().filter(text -> text.getText().toString().equals("7. Terceiro")).findFirst().get().getParent();
            Host.press(player, KeyEvent.KEYCODE_MENU);
            return ((BitmapDrawable) ((ImageView) row.findViewById(br.net.belnono.tv.stb1.R.id.imgvLogo)).getDrawable()).getBitmap() != null;
        });
    }

    @Test
    public void aChannelWithHealthZeroPlaysNothing() throws Exception {
        first.health = 0;

        Activity player = new Host().play(Host.data(manager, 3600, first)).get();
        Host.awaitLoaded(player);

        // With health 0 the player still asks for the channel's data, but it must request no
        // stream, hide the progress bar and leave Host.screen empty.
        assertTrue(manager.requests.toString(), manager.requests.stream().anyMatch(r -> r.startsWith("GET /channels/10?")));
        assertFalse(manager.requests.stream().anyMatch(r -> r.startsWith("GET /live/")));
        assertEquals(View.GONE, Host.find(player, ProgressBar.class).getVisibility());
        assertTrue(Host.screen(player).isEmpty());
    }

    @Test
    public void anAudioOnlyChannelShowsItsPosterAsArtwork() throws Exception {
        first.aonly = true;

        Activity player = new Host().play(Host.data(manager, 3600, first)).get();

        ImageView artwork = Host.find(Host.find(player, SimpleExoPlayerView.class), ImageView.class);
        Host.await(() -> artwork.getVisibility() == View.VISIBLE);
        assertNotNull(((BitmapDrawable) artwork.getDrawable()).getBitmap());
        assertTrue(manager.requests.contains("GET /poster/10.png"));
    }

    @Test
    public void pausingStopsAndResumingPlaysTheLastWatchedChannelAgain() throws Exception {
        ActivityController<TboxPlayerActivity> player = new Host().play(Host.data(manager, 3600, first, second));
        Host.awaitLoaded(player.get());
        // Waits a second so the UP press counts as a single press and switches at once, from the
        // first channel to the second.
        Thread.sleep(1000);
        Host.press(player.get(), android.view.KeyEvent.KEYCODE_DPAD_UP);
        Host.awaitLoaded(player.get());

        player.pause().stop();
        // Leaves only the requests made on resuming, so the asserts below see which stream was
        // restarted.
        manager.requests.clear();
        player.restart().resume();
        Host.awaitLoaded(player.get());

        assertTrue(manager.requests.toString(), manager.requests.stream().anyMatch(r -> r.startsWith("GET /live/20/")));
        assertFalse(manager.requests.stream().anyMatch(r -> r.startsWith("GET /live/10/")));
        assertTrue(Host.screen(player.get()).contains("Segundo"));
    }
}
