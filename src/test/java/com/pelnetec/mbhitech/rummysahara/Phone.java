/*
 * Logs in through the app's login screen against TestServer's local server, then opens the
 * activity that screen launched and prints what it shows. If the login screen launched nothing,
 * the run ends with its dialog's message printed; each screen reached is saved as a PNG under
 * target/.
 */
package com.pelnetec.mbhitech.rummysahara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The app's start (see the README), not a test: plays only the phone's part. Starts the server
 * stand-in, types -Dusername and -Dpassword on the launcher screen, taps Login, opens what the app
 * starts, prints what the dashboard shows and writes a screenshot of each screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    @Test
    public void start() throws Exception {
        // Comes first, since it sets the rummy.server property that points the app at the local
        // server.
        TestServer.start();
        LoginScreenActivity login = TestServer.login(System.getProperty("username", ""), System.getProperty("password", ""));
        screenshot(login, "login");
        // login only peeked at this intent, so it is still queued here; null means the wait in
        // login stopped on a dialog instead.
        Intent started = shadowOf(login).getNextStartedActivity();
        if (started == null) {
            System.out.println("Login screen says: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            return;
        }
        // Built from the launched intent so the dashboard gets whatever extras the login screen
        // put on it.
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class, started).setup().get();
        // Three seconds of real time, well inside await's 20 s limit, for the dashboard's requests
        // to answer and fill its views.
        long until = System.currentTimeMillis() + 3000;
        TestServer.await(() -> System.currentTimeMillis() > until);
        System.out.println("Dashboard: user " + text(dashboard, R.id.txtUsername) + ", " + text(dashboard, R.id.txtOnlinePlayer)
                + ", unread messages " + badge(dashboard, R.id.messageCountLinear, R.id.txtMessageCount)
                + ", unread notifications " + badge(dashboard, R.id.notificationCountLinear, R.id.txtNotificationCount));
        screenshot(dashboard, "dashboard");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A hidden count badge reports 0, whatever text it still holds.
     */
    private static String badge(Activity activity, int badgeId, int textId) {
        return activity.findViewById(badgeId).getVisibility() == View.VISIBLE ? text(activity, textId) : "0";
    }

    /**
     * Draws the whole window at its laid-out size, which the class's native graphics mode turns
     * into real pixels; target/ must already exist or opening the file throws.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/" + name + ".png");
    }
}
