package com.pelnetec.mbhitech.rummysahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnetec.mbhitech.rummysahara.Fragments.LobyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewDashboardActivityTest {

    private NewDashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private NewDashboardActivity open(Intent intent) {
        dashboard = Robolectric.buildActivity(NewDashboardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void opensWithTheLobbyTheUserAndTheDrawerMenu() throws Exception {
        open(shadowOf(TestServer.login("ravi", "ravi@123")).getNextStartedActivity());

        assertTrue(shown() instanceof LobyFragment);
        assertEquals("ravi", ((TextView) dashboard.findViewById(R.id.txtUsername)).getText().toString());
        assertTrue(((TextView) dashboard.findViewById(R.id.txtOnlinePlayer)).getText().toString().matches("Online Player \\d+"));
        assertEquals(17, ((ExpandableListView) dashboard.findViewById(R.id.left_drawer)).getExpandableListAdapter().getGroupCount());
    }
}
