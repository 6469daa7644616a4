/*
 * Checks the dashboard's screens under Robolectric: the fragment that content_frame shows, the
 * activity each control starts, how the bottom bar recolours, how the drawer menu maps to screens,
 * the back-press dialog, rejoining a table, and the start after a social login. Each test opens
 * the dashboard with the intent a real login produced, so it sees the same extras and stored
 * preferences. Fragment transactions complete later, so shown() idles the main looper before it
 * looks. Started activities are taken from the shadow one at a time, so each check consumes
 * exactly the intent it expects.
 */
package com.pelnetec.mbhitech.rummysahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.pelnetec.mbhitech.rummysahara.CashGame.Activity.CashPlayerBaseActivity;
import com.pelnetec.mbhitech.rummysahara.CashGame.Fragments.CashPointRummyGameSelectFragment;
import com.pelnetec.mbhitech.rummysahara.Constants.Constants;
import com.pelnetec.mbhitech.rummysahara.Fragments.AddCashFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.BankDetailFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.ChangePasswordFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.CouponCodesFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.HelpFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.LobyFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.MyAccountFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.MyProfileFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.MyWithdrawalsFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.PromotionsFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.ReferFriendFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.TournamentFragment;
import com.pelnetec.mbhitech.rummysahara.Fragments.TournamentTransactionFragment;
import com.pelnetec.mbhitech.rummysahara.FreeGame.Activity.FreePlayerBaseActivity;
import com.pelnetec.mbhitech.rummysahara.FreeGame.Fragments.FreePointRummyGameSelectFragment;
import com.pelnetec.mbhitech.rummysahara.GetterSetter.MultiTable;
import com.pelnetec.mbhitech.rummysahara.TermsAndCondition.Terms_Condition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The dashboard's screens, with the dashboard started as the login starts it */
@RunWith(RobolectricTestRunner.class)
public class NewDashboardActivityTest {

    /**
     * Replaced on every open call and read by all the helpers below.
     */
    private NewDashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Logs in through the local server and returns the intent the login used to start the
     * dashboard.
     */
    private static Intent login() throws Exception {
        return shadowOf(TestServer.login("ravi", "ravi@123")).getNextStartedActivity();
    }

    private void open(Intent intent) {
        // setup runs the lifecycle through resume, so the dashboard is fully visible before any
        // clicks.
        dashboard = Robolectric.buildActivity(NewDashboardActivity.class, intent).setup().get();
    }

    private Fragment shown() {
        // Runs pending fragment transactions and posted tasks before looking up the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String started() {
        // getNextStartedActivity removes the intent it returns, so two calls return two different
        // starts; if nothing was started it returns null and this line throws.
        return shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName();
    }

    /** Lets the drawer slide as the screen draws, then tells whether it is open */
    private boolean drawerOpen() {
        // The 480 by 800 bitmap is just a drawing target. Each drawn frame lets DrawerLayout
        // advance its slide, and 40 frames of 16 ms give 640 ms of simulated time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            dashboard.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).isDrawerOpen(dashboard.findViewById(R.id.left_drawer));
    }

    @Test
    public void opensWithTheLobbyTheUserAndTheDrawerMenu() throws Exception {
        open(login());

        // The dashboard opens on the lobby when no other screen is requested.
        assertTrue(shown() instanceof LobyFragment);
        assertEquals("ravi", ((TextView) dashboard.findViewById(R.id.txtUsername)).getText().toString());
        assertTrue(((TextView) dashboard.findViewById(R.id.txtOnlinePlayer)).getText().toString().matches("Online Player \\d+"));
        // Seventeen drawer groups, indexed 0 to 16 by the other tests.
        assertEquals(17, ((ExpandableListView) dashboard.findViewById(R.id.left_drawer)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void bottomBarOpensEachTabAndTurnsOnlyItRed() throws Exception {
        open(login());
        // tab, icon, label, red icon, dark icon
        int[][] tabs = {
                {R.id.promotionsLinear, R.id.imgPromotion, R.id.txtPromotion, R.drawable.promotion_red, R.drawable.promotion},
                {R.id.addCashLinear, R.id.imgAddCash, R.id.txtAddCash, R.drawable.rupee_red, R.drawable.rupee_black},
                {R.id.lobbyLinear, R.id.imgLobby, R.id.txtLobby, R.drawable.loby_red, R.drawable.loby},
                {R.id.referLinear, R.id.imgReferEarn, R.id.txtReferEarn, R.drawable.refer_red, R.drawable.refer_black}};
        // Each screen lines up with the tab in the same row of tabs.
        Class<?>[] screens = {PromotionsFragment.class, AddCashFragment.class, LobyFragment.class, ReferFriendFragment.class};
        // Starting at -1 first clicks the profile, which is not a tab. At -1, tab == selected is
        // never true, so every icon must be dark and every label black.
        for (int selected = -1; selected < tabs.length; selected++) {
            dashboard.findViewById(selected < 0 ? R.id.userProfileLinear : tabs[selected][0]).performClick();
            assertEquals(selected < 0 ? MyProfileFragment.class : screens[selected], shown().getClass());
            for (int tab = 0; tab < tabs.length; tab++) {
                ImageView icon = dashboard.findViewById(tabs[tab][1]);
                // Column 3 holds the red icon for the selected tab and column 4 the dark icon for
                // the others; getCreatedFromResId shows which resource the icon was loaded from.
                assertEquals(tabs[tab][tab == selected ? 3 : 4], shadowOf(icon.getDrawable()).getCreatedFromResId());
                // The selected tab's label turns firebrick and every other label stays black.
                assertEquals(dashboard.getResources().getColor(tab == selected ? R.color.firebrick : R.color.black),
                        ((TextView) dashboard.findViewById(tabs[tab][2])).getCurrentTextColor());
            }
        }
        dashboard.findViewById(R.id.menuLinear).performClick();
        // The menu button opens the drawer.
        assertTrue(drawerOpen());
    }

    @Test
    public void drawerGroupsAndChildrenOpenWhatSelectFragmentNames() throws Exception {
        open(login());
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        ExpandableListView list = dashboard.findViewById(R.id.left_drawer);
        // Prefix of the pages that the three static-page entries must load.
        String pages = "https://www.cardgames.example/public/";
        // Each row gives the group, the child, the expected fragment or activity, and, for a page,
        // the url it must load.
        Object[][] entries = {
                {0, 0, MyAccountFragment.class}, {0, 1, MyProfileFragment.class}, {0, 2, ChangePasswordFragment.class},
                {0, 3, UpdateKycActivity.class}, {0, 4, GameTransactionActivity.class}, {0, 5, MyWithdrawalsFragment.class},
                {0, 6, BankDetailFragment.class}, {0, 7, CashTransactionActivity.class}, {0, 8, LoginHistoryActivity.class},
                {1, 0, LobyFragment.class}, {2, 0, TournamentFragment.class}, {3, 0, TournamentTransactionFragment.class},
                {4, 0, BonusSummaryActivity.class}, {5, 0, AddCashFragment.class}, {6, 0, ReferFriendFragment.class},
                {7, 0, MyReferralActivity.class}, {8, 0, CouponCodesFragment.class}, {9, 0, PromotionsFragment.class},
                {10, 0, HelpFragment.class}, {11, 0, Terms_Condition.class},
                {12, 0, PrivacyPolicyActivity.class, pages + "privacy-policy.php"},
                {13, 0, PrivacyPolicyActivity.class, pages + "about-us.php"},
                {14, 0, PrivacyPolicyActivity.class, pages + "contact-us.php"}, {15, 0, HowToPlayActivity.class}};
        // Groups 1 to 16 each have exactly one child; group 0 has the nine children listed above.
        for (int group = 1; group < 17; group++) {
            assertEquals(1, list.getExpandableListAdapter().getChildrenCount(group));
        }
        for (Object[] entry : entries) {
            int group = (int) entry[0];
            // The drawer is opened without animation before each action, so the closed-drawer
            // check in assertOpens shows that the action itself closed it.
            drawer.openDrawer(list, false);
            list.expandGroup(group);
            // expanding a group opens its entry, but for My Account, whose children each open their own
            if (group != 0) {
                assertOpens(entry);
            }
            drawer.openDrawer(list, false);
            // performItemClick takes a flat row position, so the packed child position is
            // converted first; the group is already expanded at this point.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, (int) entry[1])), 0);
            assertOpens(entry);
            // Collapsing lets the next expandGroup on this group fire again and keeps the flat
            // positions of later groups as one row each.
            list.collapseGroup(group);
        }
    }

    /** The entry's fragment is shown or its activity started (a page with its url), and the drawer closed */
    private void assertOpens(Object[] entry) {
        // Fragments are looked for in content_frame; anything else must be the next started
        // activity.
        Class<?> target = (Class<?>) entry[2];
        if (Fragment.class.isAssignableFrom(target)) {
            assertEquals(target, shown().getClass());
        } else {
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(target.getName(), intent.getComponent().getClassName());
            if (entry.length > 3) {
                // The page activity is built from the started intent to check that its WebView,
                // the only child of the content view, loaded the expected url.
                Activity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
                WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
                assertEquals(entry[3], shadowOf(web).getLastLoadedUrl());
            }
        }
        // Whichever kind of entry it was, the drawer must be closed afterwards.
        assertFalse(drawerOpen());
    }

    @Test
    public void messageAndNotificationIconsOpenTheirScreens() throws Exception {
        open(login());
        dashboard.findViewById(R.id.newMessageLinear).performClick();
        // started() consumes this intent, so the next check sees only the notification screen.
        assertEquals(HelpAndSupportActivity.class.getName(), started());
        dashboard.findViewById(R.id.notificationLinear).performClick();
        assertEquals(NotificationActivity.class.getName(), started());
    }

    @Test
    public void backAsksBeforeClosingTheApp() throws Exception {
        open(login());
        // Back shows a custom dialog titled "Close App" instead of finishing the activity.
        dashboard.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Close App", ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
        dialog.findViewById(R.id.btnDialogNo).performClick();
        // No dismisses the dialog and keeps the dashboard open.
        assertFalse(dialog.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        // Each back press builds a new dialog, hence getLatestDialog; Yes finishes the dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void rejoinStartsTheLastTableAndLeavingItOpensItsList() throws Exception {
        // Each row gives the table type, the game activity expected to start, and the list
        // fragment expected after leaving it.
        Object[][] tables = {
                {"Free Game", FreePlayerBaseActivity.class, FreePointRummyGameSelectFragment.class},
                {"Cash Game", CashPlayerBaseActivity.class, CashPointRummyGameSelectFragment.class}};
        try {
            for (Object[] joined : tables) {
                MultiTable table = new MultiTable();
                table.table_type = (String) joined[0];
                table.table_min_entry = "50";
                table.table_id = "7";
                table.table_name = "Table " + joined[0];
                table.poolamount = "500";
                // A joined table together with player_left set makes the dashboard start that
                // table as soon as it opens.
                Constants.number_of_table_joined.add(table);
                Constants.player_left = true;
                // On the second pass the list holds the Free table and then the Cash table, and
                // the Cash activity is expected, so the dashboard takes the last table.
                open(login());

                Intent intent = shadowOf(dashboard).getNextStartedActivity();
                assertEquals(((Class<?>) joined[1]).getName(), intent.getComponent().getClassName());
                // The table's fields reach the game as these extras.
                assertEquals("50", intent.getStringExtra("Min_Table_Value"));
                assertEquals("7", intent.getStringExtra("Group_Id"));
                assertEquals("Table " + joined[0], intent.getStringExtra("Table_Name"));
                assertEquals("500", intent.getStringExtra("Pool_Amount"));
                // Opening the dashboard resets player_left, so the table is not rejoined again.
                assertFalse(Constants.player_left);

                // Building the game activity runs its onCreate, which sets result 1 or 2.
                Activity game = Robolectric.buildActivity(((Class<?>) joined[1]).asSubclass(Activity.class), intent).setup().get();
                game.finish();
                // The result is delivered to the dashboard, which must then show the matching list
                // fragment.
                shadowOf(dashboard).receiveResult(intent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
                assertEquals(joined[2], shown().getClass());
            }
        } finally {
            // Constants' static fields can outlive this test, so they are cleared here even when
            // an assertion fails.
            Constants.number_of_table_joined.clear();
            Constants.player_left = false;
        }
    }

    @Test
    public void socialLoginShowsMyProfileFirst() throws Exception {
        // The LoginAs extra SocialLogin makes the dashboard open on the profile instead of the
        // lobby.
        open(login().putExtra("LoginAs", "SocialLogin"));
        assertEquals(MyProfileFragment.class, shown().getClass());
    }
}
