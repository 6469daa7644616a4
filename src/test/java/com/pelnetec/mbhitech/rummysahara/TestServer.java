/*
 * Shares one local server per JVM and logs in by driving the login screen, running Robolectric's
 * main looper between real-time waits so the server's answers can arrive.
 */
package com.pelnetec.mbhitech.rummysahara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.RummyServer;

/** Starts the server stand-in once and points the app at it; logs in through the login screen. */
public class TestServer {
    static RummyServer server;

    /**
     * Port 0 lets the system pick a free port, which is read back to build the URL; later calls
     * reuse the first server.
     */
    static RummyServer start() throws IOException {
        if (server == null) {
            server = new RummyServer(0);
            System.setProperty("rummy.server", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
        }
        return server;
    }

    /** Runs the main looper and its clock until done holds, for at most 20 s */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Advances the looper's clock and runs tasks due within 20 ms, then sleeps as long so
            // the server and any background threads can answer in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Types the user's name and password on the login screen and taps Login; returns once it answers */
    static LoginScreenActivity login(String username, String password) throws InterruptedException {
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Peeks rather than takes the started intent so the caller can still get it; a dialog is
        // the other outcome that ends the wait.
        await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return login;
    }
}
