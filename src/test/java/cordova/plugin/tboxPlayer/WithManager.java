package cordova.plugin.tboxPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;

import manager.ManagerServer;

import org.junit.After;

/** Tests against a manager stand-in of their own, stopped after each test. */
abstract class WithManager {
    /**
     * Each test gets a new server, as JUnit makes a new instance per test method.
     */
    final ManagerServer manager;

    WithManager() {
        try {
            manager = new ManagerServer();
        } catch (IOException e) {
            // The exception is unchecked, so subclasses need no constructor declaring IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** The id of the channel that the player last asked the manager for, if any, since the last call. */
    String tuned() throws InterruptedException {
        // the player asks the manager off the main thread: give the request a moment to arrive
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end
                && manager.requests.stream().noneMatch(request -> request.startsWith("GET /channels/")); ) {
            Thread.sleep(10);
        }
        String last = null;
        for (String request : manager.requests) {
            if (request.startsWith("GET /channels/")) {
                // The id lies between the prefix and the query: "GET /channels/30?t=…" gives "30".
                // The last such request wins.
                last = request.substring("GET /channels/".length(), request.indexOf('?'));
            }
        }
        manager.requests.clear();
        return last;
    }

    @After
    public void stopManager() {
        manager.stop();
    }
}
