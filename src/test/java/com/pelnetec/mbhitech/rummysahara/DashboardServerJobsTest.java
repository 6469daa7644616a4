/*
 * Runs NewDashboardActivity against the local RummyServer that TestServer starts, after a real
 * login through LoginScreenActivity, so the preferences and the start intent are the ones the app
 * itself produces. The dashboard's HTTP jobs finish asynchronously, so each test waits with
 * TestServer.await until their effects appear in the server's state (online count, open logins,
 * push ids), in the preferences, or in the views. setUp clears the server's per-user maps so that
 * one test's results cannot satisfy another's checks.
 */
package com.pelnetec.mbhitech.rummysahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.RummyServer;

/** The dashboard's jobs against the server stand-in, with the dashboard started as the login starts it */
@RunWith(RobolectricTestRunner.class)
public class DashboardServerJobsTest {

    /**
     * The exact text the app shows when a request fails.
     */
    private static final String UNABLE_TO_CONNECT = "Sorry,Unable to connect. Please check your internet connection.";
    /**
     * The server object is shared across tests, so only the parts setUp clears start empty.
     */
    private RummyServer server;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        server.openLogins.clear();
        server.regIds.clear();
        // The same preferences file the login and the dashboard write to.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("RummyStoreLogin", Context.MODE_PRIVATE);
    }

    private ActivityController<NewDashboardActivity> open() throws Exception {
        // TestServer.login returns the login activity once its reply has been handled; its next
        // started intent is the dashboard intent, with whatever the login put in it.
        Intent started = shadowOf(TestServer.login("ravi", "ravi@123")).getNextStartedActivity();
        // setup runs create, start and resume, so jobs started in onResume run as well.
        return Robolectric.buildActivity(NewDashboardActivity.class, started).setup();
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null before any dialog has been shown; String.valueOf turns the CharSequence
        // message into a String that equals can compare.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void startCountsThePlayerAndRecordsTheLogin() throws Exception {
        // Read before the dashboard opens, so online + 1 proves the start counted this player
        // exactly once.
        int online = server.onlinePlayers;
        NewDashboardActivity dashboard = open().get();

        TestServer.await(() -> dashboard.isLoginInsert);
        assertEquals(online + 1, server.onlinePlayers);
        // Open logins are keyed by user id; "1" is the USERID the login stored.
        Map<String, String> login = server.openLogins.get("1");
        assertEquals("ravi", login.get("username"));
        assertEquals("ravi@cardgames.example", login.get("email"));
        assertEquals("Android", login.get("os"));
    }

    @Test
    public void refreshSavesTheAccountAndOnlinePlayersAndMovesTheCount() throws Exception {
        // The first value is captured immediately after opening, so a later change in the text
        // proves the refresh ran again.
        TextView online = open().get().findViewById(R.id.txtOnlinePlayer);
        String first = online.getText().toString();

        // All three conditions must hold together: the account is stored as Active, the stored
        // count equals the server's current count, and the label has moved off its first value.
        TestServer.await(() -> "Active".equals(preferences.getString("PLAYER_STATUS", null))
                && preferences.getString("OnlinePlayer", "").equals(String.valueOf(server.onlinePlayers))
                && !online.getText().toString().equals(first));
        // These values come from the server's account record for the test user.
        assertEquals("101", preferences.getString("ACCOUNT_ID", ""));
        assertEquals("10000", preferences.getString("PLAY_CHIPS", ""));
        assertEquals("250.00", preferences.getString("REAL_CHIPS", ""));
        assertEquals("120.00", preferences.getString("REDEEM_BAL", ""));
        assertEquals("50.00", preferences.getString("BONUS", ""));
        assertEquals("Silver", preferences.getString("PLAYER_CLUB", ""));
        assertEquals("2026-12-01 10:00:00", preferences.getString("ACCOUNT_UPDATED_DATE", ""));
        assertTrue(online.getText().toString().matches("Online Player \\d+"));
    }

    @Test
    public void closingTheDashboardStopsTheRefresh() throws Exception {
        ActivityController<NewDashboardActivity> controller = open();
        // Waits for the first refresh so that the key exists before the dashboard is torn down.
        TestServer.await(() -> preferences.contains("PLAY_CHIPS"));
        controller.pause().stop().destroy();
        // commit removes the key synchronously, so any later reappearance can only come from a
        // refresh that ran after destroy.
        preferences.edit().remove("PLAY_CHIPS").commit();

        // Gives any refresh still scheduled six seconds to write the key back.
        Thread.sleep(6000);
        assertFalse(preferences.contains("PLAY_CHIPS"));
    }

    @Test
    public void resumeShowsUnreadCountsAndHidesABadgeAtZero() throws Exception {
        ActivityController<NewDashboardActivity> controller = open();
        View messages = controller.get().findViewById(R.id.messageCountLinear);
        View notifications = controller.get().findViewById(R.id.notificationCountLinear);

        // The server reports two unread messages, so the message badge becomes visible.
        TestServer.await(() -> messages.getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) controller.get().findViewById(R.id.txtMessageCount)).getText().toString());
        // The notification badge is made visible by hand, so its return to INVISIBLE after pause
        // and resume proves that resume fetched the counts again and hid the badge for a zero
        // count.
        notifications.setVisibility(View.VISIBLE);
        controller.pause().resume();
        TestServer.await(() -> notifications.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void pushIdReachesTheServerAndAPushShowsAToast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The dashboard reads the push id from regId in the ah_firebase preferences and sends it
        // on open; a registrationComplete broadcast makes it send the current id again.
        SharedPreferences firebase = app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        firebase.edit().putString("regId", "first-id").apply();
        open();
        TestServer.await(() -> "first-id".equals(server.regIds.get("1")));

        firebase.edit().putString("regId", "second-id").apply();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("registrationComplete"));
        TestServer.await(() -> "second-id".equals(server.regIds.get("1")));

        // A pushNotification broadcast shows its message extra as a toast with a prefix added.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("pushNotification").putExtra("message", "Your table is ready"));
        TestServer.await(() -> "Push notification: Your table is ready".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutClosesTheLoginClearsThePreferencesAndOpensTheLoginScreen() throws Exception {
        NewDashboardActivity dashboard = open().get();
        TestServer.await(() -> dashboard.isLoginInsert);

        ((ExpandableListView) dashboard.findViewById(R.id.left_drawer)).expandGroup(16);
        // Logout navigates only after the server call returns, hence the wait.
        TestServer.await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(LoginScreenActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertFalse(server.openLogins.containsKey("1"));
        // Logout leaves ISLOGIN false and removes the stored username.
        assertFalse(preferences.getBoolean("ISLOGIN", false));
        assertFalse(preferences.contains("USERNAME"));
    }

    @Test
    public void logoutWithTheServerDownSaysUnableToConnect() throws Exception {
        NewDashboardActivity dashboard = open().get();
        // Waiting for both the login record and the message badge makes sure the startup calls are
        // finished, so the only call that meets the stopped server is the logout.
        TestServer.await(() -> dashboard.isLoginInsert && dashboard.messageCountLinear.getVisibility() == View.VISIBLE);
        int port = server.http.getAddress().getPort();
        // stop(0) closes the server at once, so every later request fails to connect.
        server.http.stop(0);
        try {
            ((ExpandableListView) dashboard.findViewById(R.id.left_drawer)).expandGroup(16);
            TestServer.await(() -> UNABLE_TO_CONNECT.equals(latestDialogMessage()));
            // On a failed logout nothing is opened and the user stays logged in.
            assertNull(shadowOf(dashboard).getNextStartedActivity());
            assertTrue(preferences.getBoolean("ISLOGIN", false));
        } finally {
            // Restarts on the same port and stores the new server in TestServer.server, because
            // the app's base URL still points at that port.
            TestServer.server = new RummyServer(port);
        }
    }
}
