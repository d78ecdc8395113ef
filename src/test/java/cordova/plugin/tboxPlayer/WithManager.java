package cordova.plugin.tboxPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;

import manager.ManagerServer;

import org.junit.After;

/** Tests against a manager stand-in of their own, stopped after each test. */
abstract class WithManager {
    final ManagerServer manager;

    WithManager() {
        try {
            manager = new ManagerServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @After
    public void stopManager() {
        manager.stop();
    }
}
