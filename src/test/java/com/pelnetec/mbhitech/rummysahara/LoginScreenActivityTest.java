/*
 * Drives LoginScreenActivity through TestServer.login against the local RummyServer and checks
 * both outcomes. Valid credentials store the user's fields in RummyStoreLogin and start the
 * dashboard. A wrong password shows the dialog, starts nothing and leaves ISLOGIN unset.
 */
package com.pelnetec.mbhitech.rummysahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {

    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // The server must be running before any login is attempted.
        TestServer.start();
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("RummyStoreLogin", Context.MODE_PRIVATE);
    }

    @Test
    public void validLoginSavesTheUserAndOpensTheDashboard() throws Exception {
        // The dashboard intent is taken from the login activity's shadow after the reply has been
        // handled.
        Intent started = shadowOf(TestServer.login("ravi", "ravi@123")).getNextStartedActivity();

        assertEquals(NewDashboardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ravi", preferences.getString("USERNAME", ""));
        assertEquals("ravi@123", preferences.getString("PASSWORD", ""));
        assertTrue(preferences.getBoolean("ISLOGIN", false));
        // The user id and email come from the server's record for this user.
        assertEquals("1", preferences.getString("USERID", ""));
        assertEquals("ravi@cardgames.example", preferences.getString("EMAILID", ""));
    }

    @Test
    public void wrongPasswordShowsADialogAndOpensNothing() throws Exception {
        // A rejected login leaves the login activity with no started intent.
        assertNull(shadowOf(TestServer.login("ravi", "wrong")).getNextStartedActivity());

        assertEquals("Invalid username or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The flag is still false because the preferences do not carry over from earlier tests.
        assertFalse(preferences.getBoolean("ISLOGIN", false));
    }
}
