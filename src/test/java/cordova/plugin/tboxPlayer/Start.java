/*
 * Runs the whole player once for a human to watch, printing what it logs and shows instead of
 * asserting. The test builds five channels with guides, one at 1080p, one audio-only and one rated
 * 18 under a parental password. JS plays them, then the user zaps, steps the guide, tunes channel
 * 7 by number, opens the menu and leaves. The run ends by printing what JS receives and every
 * request the manager served.
 */
package cordova.plugin.tboxPlayer;

import android.app.Activity;
import android.view.KeyEvent;

import manager.ManagerServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README: mvn -B test -Pstart): the plugin in its Cordova host under Robolectric, against the
 * manager stand-in with a small line-up. JS calls play, a user zaps, tunes by number, looks at the guide
 * and the menu and leaves; what the player logs and shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static void show(String step, Activity player) throws InterruptedException {
        // Each step waits until the player has loaded before printing, so the screen shows a
        // settled state.
        Host.awaitLoaded(player);
        System.out.println("\n>>> " + step + "\n    screen: " + Host.screen(player) + "\n");
    }

    @Test
    public void run() throws Exception {
        // Robolectric's log goes to standard output, so the player's own log lines appear between
        // the steps.
        ShadowLog.stream = System.out;
        ManagerServer manager = new ManagerServer();
        // Each row holds the channel number, the name, then four programme titles.
        String[][] lineUp = {
                {"2", "TV Aberta", "Jornal da Manhã", "Novela das Seis", "Futebol ao Vivo", "Filme da Noite"},
                {"4", "Notícias 24h", "Edição da Madrugada", "Boletim", "Mercado", "Entrevista"},
                {"7", "Esportes", "Resenha", "Basquete", "Vôlei", "Gols da Rodada"},
                {"15", "Rádio Nacional", "Música Clássica", "Jazz", "MPB", "Noturno"},
                {"18", "Cine Adulto", "Sessão 1", "Sessão 2", "Sessão 3", "Sessão 4"}};
        ManagerServer.Channel[] channels = new ManagerServer.Channel[lineUp.length];
        for (int i = 0; i < lineUp.length; i++) {
            // Ids start at 100 while numbers come from the row. For example, row "7" becomes id
            // 102 with number 7.
            channels[i] = manager.addChannel(100 + i, Integer.parseInt(lineUp[i][0]), lineUp[i][1]);
            for (int p = 2; p < lineUp[i].length; p++) {
                channels[i].programmes.add(lineUp[i][p]);
            }
        }
        channels[1].resolution = "1920x1080";
        channels[3].aonly = true;
        channels[4].rating = 18;
        // The password is "1234" hashed with AeSimpleSHA1.SHA1. Channel 18 then asks for it, since
        // the user's rating is 16.
        JSONObject data = Host.data(manager, 3600, channels).put("parental", "ask").put("userRating", 16)
                .put("parpass", AeSimpleSHA1.SHA1("1234"));
        System.out.println(">>> manager stand-in at " + manager.address() + "\n>>> JS: play " + data.toString(2));

        Host host = new Host();
        Activity player = host.play(data).get();
        show("playing", player);
        Host.press(player, KeyEvent.KEYCODE_DPAD_UP);
        show("DPAD_UP", player);
        Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        show("DPAD_RIGHT: next programme", player);
        Host.press(player, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_ENTER);
        show("7 ENTER", player);
        Host.press(player, KeyEvent.KEYCODE_MENU);
        show("MENU", player);
        // The first BACK closes the menu, and the next two are the press-twice exit.
        Host.press(player, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        System.out.println("\n>>> BACK twice: player finishing " + player.isFinishing());
        host.receiveResult(player);
        System.out.println(">>> JS receives: " + host.messages());
        System.out.println(">>> manager served:\n    " + String.join("\n    ", manager.requests));
        // The manager was created by this test, so this test stops it.
        manager.stop();
    }
}
