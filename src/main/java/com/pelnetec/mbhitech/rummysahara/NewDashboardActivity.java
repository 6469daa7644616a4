/*
 * Runs the main screen shown after login. A bottom tab bar and a drawer of expandable menu groups
 * either swap fragments into the content frame or start other screens. onCreate binds the views
 * and reads the stored login from the "RummyStoreLogin" preferences. It then starts a timer that,
 * every five seconds, re-posts the saved credentials to refresh balances, polls the online-player
 * endpoint and shifts the displayed player count. Device details are sent once to record the
 * login, and any stored Firebase registration id is sent too. onResume reopens the last joined
 * table when a player has left one, refreshes unread badges and registers the push receiver that
 * onPause removes. Logout clears the preferences and returns to the login screen.
 */
package com.pelnetec.mbhitech.rummysahara;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.pelnetec.mbhitech.rummysahara.Adapters.ExpandableListAdapter;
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
import com.pelnetec.mbhitech.rummysahara.Utility.Utility;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDashboardActivity extends AppCompatActivity {

    /**
     * Drawer that holds expListView. menuLinear opens it, and every drawer choice that swaps a
     * fragment or starts another screen closes it again.
     */
    DrawerLayout mDrawerLayout;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    /**
     * Group titles for the drawer. Their index order is the groupPosition that selectFragment
     * switches on, so reordering titles here changes which screen each group opens.
     */
    List<String> listDataHeader;
    /**
     * Child rows of each group, keyed by the group title string, so two groups with equal titles
     * would end up sharing one entry.
     */
    HashMap<String, List<String>> listDataChild;
    LinearLayout userProfileLinear, menuLinear, promotionsLinear, addCashLinear, lobbyLinear, referLinear;
    ImageView imgPromotion, imgAddCash, imgLobby, imgReferEarn, imgMenu;
    TextView txtPromotion, txtAddCash, txtLobby, txtReferEarn, txtMenu, txtUsername,
            txtOnlinePlayer, txtMessageCount, txtNotificationCount;
    /**
     * loginAs comes from the "LoginAs" intent extra; "SocialLogin" in any letter case makes
     * initCall open the profile fragment. username, userId and email are read from preferences in
     * onCreate and are sent with the history, message-count and reg id requests.
     */
    String username, userId, loginAs = "", email;
    /**
     * preferences is assigned in initCall. It must be set before onCreate reads USERNAME and
     * before the timer task first runs, or those reads fail.
     */
    SharedPreferences myPreferences, preferences;
    /**
     * Progress dialog that is shown only while the logout request is pending.
     */
    ProgressDialog pd;
    LinearLayout main_layout, newMessageLinear, notificationLinear, messageCountLinear, notificationCountLinear;
    ImageView img_logo;
    /**
     * Built in onCreate, registered in onResume for two actions and unregistered in onPause, so it
     * only receives broadcasts while the activity is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Runs the five-second polling task on its own background thread. It is cancelled in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Device details sent by insertLoginHistory. serialNo is also sent as "platform" by
     * updateLoginHistory on logout, so both requests carry the same device value.
     */
    String serialNo = "", ip = "", city = "", state = "", country = "";
    LocationManager locationManager;
    /**
     * Becomes true only when the insert_login_history reply has a status of exactly "True".
     */
    boolean isLoginInsert = false;
    /**
     * The online-player number shown on screen. The timer thread writes it and the UI runnable it
     * posts reads it.
     */
    int random = 0;

    private static final String TAG = NewDashboardActivity.class.getSimpleName();
    private static final int LOCATION_PERMISSION_CODE = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content to the
        // window, which is why these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_dashboard);

        // A launch without extras leaves loginAs at its initial value, so neither the social-login
        // branch nor any other depends on the extra being present.
        Intent out = getIntent();
        if (out.getExtras() != null) {
            loginAs = out.getExtras().getString("LoginAs", "");
        }

        // Order matters here. init binds the views. initCall loads preferences and builds
        // listDataHeader and listDataChild, which the adapter on the next lines consumes. The
        // preference reads further down also need initCall to have run first.
        init();
        // While this flag is true, onBackPressed asks whether to close the app instead of popping
        // the fragment back stack.
        Constants.is_main_page_visible = true;
        initCall();
        listAdapter = new ExpandableListAdapter(NewDashboardActivity.this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        // Child taps pass both indices to selectFragment. Returning false leaves the click
        // unconsumed, so the list still handles it.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                        int childPosition, long id) {
                selectFragment(groupPosition, childPosition);
                return false;
            }
        });

        // Expanding any group except the first acts as choosing its single child at index 0. Group
        // 0, the account group, only expands to show its nine children, and those are handled by
        // the child listener.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != 0) {
                    selectFragment(groupPosition, 0);
                }
            }
        });

        username = preferences.getString("USERNAME", "");
        txtUsername.setText(username);
        userId = preferences.getString("USERID", "");
        email = preferences.getString("EMAILID", "");

        // nextInt(501) yields 0 to 500, so the starting count lies in 500 to 1000 inclusive. For
        // example, a draw of 123 shows "Online Player 623".
        Random r = new Random();
        random = r.nextInt((1000 - 500) + 1) + 500;

        txtOnlinePlayer.setText("Online Player " + random);

        timer = new Timer();
        // Runs on the Timer thread, not the UI thread. Both network calls use SyncHttpClient, so
        // each blocks this thread until its reply is handled, and both finish in turn before the
        // count changes.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                final String username = preferences.getString("USERNAME", "");
                String password = preferences.getString("PASSWORD", "");
                boolean isLogin = preferences.getBoolean("ISLOGIN", false);
                // No request is made while ISLOGIN is false or missing. That is the case after
                // logout clears every preference key.
                if (isLogin) {
                    RequestParams params = new RequestParams();
                    params.put("username", username);
                    params.put("password", password);
                    // Re-posts the stored username and password so that the account balances saved
                    // in preferences are refreshed on every tick.
                    invokeUserLogin(params);

                    getOnlinePlayer();

                    // The drift is in -20 to 20. When the sum reaches 1000 or more, the drift is
                    // reversed by subtracting it twice. For example, random 990 with drift 15
                    // gives 1005, then 1005 - 30 = 975.
                    int randomNo1 = new Random().nextInt(41) - 20;
                    int no = random + randomNo1;
                    if (no >= 1000) {
                        no = no - randomNo1 - randomNo1;
                    }

                    String playChipsStr = preferences.getString("PLAY_CHIPS", "0");
                    String realChipsStr = preferences.getString("REAL_CHIPS", "0");
                    String redeemBalStr = preferences.getString("REDEEM_BAL", "0");
                    String onlinePlayer = preferences.getString("OnlinePlayer", "0");

                    // random is written here on the timer thread and read in the posted runnable
                    // on the UI thread.
                    random = no;

                    // Views may only be changed on the UI thread, so the label update is posted
                    // there instead of being set from the timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtOnlinePlayer.setText("Online Player " + random);
                        }
                    });
                }
            }
        };
        // Sent once when the screen is created, before polling begins.
        insertOnlinePlayer();
        // The first run happens immediately, then every 5000 ms until timer.cancel in onDestroy
        // stops it.
        timer.schedule(timerTask, 0, 5000);

        userProfileLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Profile has no bottom tab, so all five tabs are reset to their plain look.
                allTabBlack();
                MyProfileFragment fragment = new MyProfileFragment();
                String backStateName = fragment.getClass().getName();
                FragmentManager manager = getSupportFragmentManager();
                // Every tab tap adds a back stack entry named after the fragment class, so
                // pressing back steps through earlier selections when the back handler lets it.
                manager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(backStateName).commit();
            }
        });

        promotionsLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromotionsFragment promotionsFragment = new PromotionsFragment();
                String backStateName = promotionsFragment.getClass().getName();
                FragmentManager manager = getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.content_frame, promotionsFragment).addToBackStack(backStateName).commit();

                // The chosen tab gets its red icon and firebrick text while the other four are set
                // to black. The same five-tab pattern repeats in the other tab handlers and in
                // selectFragment.
                imgPromotion.setImageResource(R.drawable.promotion_red);
                txtPromotion.setTextColor(getApplicationContext().getResources().getColor(R.color.firebrick));
                imgAddCash.setImageResource(R.drawable.rupee_black);
                txtAddCash.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgLobby.setImageResource(R.drawable.loby);
                txtLobby.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgReferEarn.setImageResource(R.drawable.refer_black);
                txtReferEarn.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgMenu.setImageResource(R.drawable.menu);
                txtMenu.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
            }
        });

        addCashLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCashFragment addCashFragment = new AddCashFragment();
                String backStateName = addCashFragment.getClass().getName();
                FragmentManager manager = getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.content_frame, addCashFragment).addToBackStack(backStateName).commit();

                imgPromotion.setImageResource(R.drawable.promotion);
                txtPromotion.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgAddCash.setImageResource(R.drawable.rupee_red);
                txtAddCash.setTextColor(getApplicationContext().getResources().getColor(R.color.firebrick));
                imgLobby.setImageResource(R.drawable.loby);
                txtLobby.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgReferEarn.setImageResource(R.drawable.refer_black);
                txtReferEarn.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgMenu.setImageResource(R.drawable.menu);
                txtMenu.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
            }
        });

        lobbyLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LobyFragment lobyFragment = new LobyFragment();
                String backStateName = lobyFragment.getClass().getName();
                FragmentManager manager = getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.content_frame, lobyFragment).addToBackStack(backStateName).commit();

                imgPromotion.setImageResource(R.drawable.promotion);
                txtPromotion.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgAddCash.setImageResource(R.drawable.rupee_black);
                txtAddCash.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgLobby.setImageResource(R.drawable.loby_red);
                txtLobby.setTextColor(getApplicationContext().getResources().getColor(R.color.firebrick));
                imgReferEarn.setImageResource(R.drawable.refer_black);
                txtReferEarn.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgMenu.setImageResource(R.drawable.menu);
                txtMenu.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
            }
        });

        referLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReferFriendFragment referFriendFragment = new ReferFriendFragment();
                String backStateName = referFriendFragment.getClass().getName();
                FragmentManager manager = getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.content_frame, referFriendFragment).addToBackStack(backStateName).commit();

                imgPromotion.setImageResource(R.drawable.promotion);
                txtPromotion.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgAddCash.setImageResource(R.drawable.rupee_black);
                txtAddCash.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgLobby.setImageResource(R.drawable.loby);
                txtLobby.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgReferEarn.setImageResource(R.drawable.refer_red);
                txtReferEarn.setTextColor(getApplicationContext().getResources().getColor(R.color.firebrick));
                imgMenu.setImageResource(R.drawable.menu);
                txtMenu.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
            }
        });

        menuLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bringToFront moves the list to the top of the drawer layout's child order, and
                // requestLayout lays the children out again in that order.
                mDrawerLayout.openDrawer(expListView);
                expListView.bringToFront();
                mDrawerLayout.requestLayout();

            }
        });

        newMessageLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help and support opens as its own activity rather than a fragment, so the back
                // stack is unchanged.
                startActivity(new Intent(NewDashboardActivity.this, HelpAndSupportActivity.class));
            }
        });

        notificationLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewDashboardActivity.this, NotificationActivity.class));
            }
        });

        // The Wi-Fi interface address is turned from its int form into dotted text. With no Wi-Fi
        // connection the int is 0, and the text reads 0.0.0.0.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // Must be set before insertLoginHistory, which sends it as "platform". It can be null when
        // no property yields a value.
        serialNo = getSerialNumber();
        insertLoginHistory();

        // Handles both local broadcasts registered in onResume. A finished registration re-sends
        // the stored reg id, and a push message is shown in a long toast.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };

        // Sends any id already stored at startup. Later registrations reach displayFirebaseRegId
        // through the receiver while the activity is resumed.
        displayFirebaseRegId();
    }

    // Reads the Firebase reg id from shared preferences and sends it to the server
    private void displayFirebaseRegId() {
        // A missing "regId" key gives null, which TextUtils.isEmpty treats like an empty id, so
        // nothing is sent in that case.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        if (!TextUtils.isEmpty(regId)) {
            updateFirebaseRegId(regId);
        } else {
            Log.e(TAG, "Firebase reg id: " + "Not Registered");
        }
    }

    /**
     * Sends userId together with the reg id as GET query parameters. On success the reply is only
     * parsed and logged. A connection failure shows the shared error dialog over this activity.
     */
    private void updateFirebaseRegId(String firebaseRegId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("regId", firebaseRegId);
        String URL = Constants.BASE_URL + "update_firebase_regId.php?";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    Log.e("Response", response);
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    if (status.equals("True")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utility.callDialog("Sorry,Unable to connect. Please check your internet connection.",
                        NewDashboardActivity.this);
            }
        });
    }

    /**
     * Records this login with the user fields and the device details. It is called once from
     * onCreate after ip and serialNo are set, because both are read when the params are built.
     */
    private void insertLoginHistory() {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("email", email);
        params.put("username", username);
        params.put("os", "Android");
        params.put("ip", ip);
        params.put("city", city);
        params.put("region", state);
        params.put("country", country);
        params.put("platform", serialNo);
        String URL = Constants.BASE_URL + "insert_login_history.php?";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    Log.e("Response", response);
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    // The comparison is exact and case-sensitive, so a reply of "true" leaves
                    // isLoginInsert false.
                    if (status.equals("True")) {
                        isLoginInsert = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utility.callDialog("Sorry,Unable to connect. Please check your internet connection.",
                        NewDashboardActivity.this);
            }
        });
    }

    /**
     * SyncHttpClient runs the request and calls the handler on the calling thread, here the timer
     * thread, so this method returns only after the reply is handled. Failures are ignored and the
     * next tick simply tries again.
     */
    private void invokeUserLogin(final RequestParams params) {
        final String URL = Constants.BASE_URL + "user_details.php?";
        AsyncHttpClient client = new SyncHttpClient();
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    JSONObject jsonData = new JSONObject(response);
                    // The nested status.user value decides the outcome. Only "valid" updates the
                    // stored account fields; any other value leaves them untouched.
                    JSONObject obStatus = jsonData.optJSONObject("status");

                    String userStatus = obStatus.optString("user");

                    if (userStatus.equals("valid")) {
                        // optString returns an empty string for a missing key, so an absent field
                        // overwrites the stored value with empty text rather than keeping the old
                        // one.
                        JSONObject JO = jsonData.optJSONObject("accounts_details");
                        String account_id = JO.optString("account_id");
                        String play_chips = JO.optString("play_chips");
                        String real_chips = JO.optString("real_chips");
                        String redeemable_balance = JO.optString("redeemable_balance");
                        String bonus = JO.optString("bonus");
                        String player_club = JO.optString("player_club");
                        String player_status = JO.optString("player_status");
                        String updated_date = JO.optString("updated_date");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("ACCOUNT_ID", account_id);
                        editor.putString("PLAY_CHIPS", play_chips);
                        editor.putString("REAL_CHIPS", real_chips);
                        editor.putString("REDEEM_BAL", redeemable_balance);
                        editor.putString("BONUS", bonus);
                        editor.putString("PLAYER_CLUB", player_club);
                        editor.putString("PLAYER_STATUS", player_status);
                        editor.putString("ACCOUNT_UPDATED_DATE", updated_date);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so later reads in this process already see the new
                        // balances.
                        editor.apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Called on the timer thread through SyncHttpClient. It copies the "OnlinePlaye" field of the
     * reply's status object into the "OnlinePlayer" preference. Failures are silently ignored.
     */
    private void getOnlinePlayer() {
        final String URL = Constants.BASE_URL + "online_players.php?";
        AsyncHttpClient client = new SyncHttpClient();
        client.get(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    JSONObject jsonData = new JSONObject(response);
                    JSONObject obStatus = jsonData.optJSONObject("status");
                    String OnlinePlayer = obStatus.optString("OnlinePlaye");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("OnlinePlayer", OnlinePlayer);
                    editor.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * A request with no parameters, fired once from onCreate. The reply is only parsed and
     * failures are silent, so nothing on screen depends on it.
     */
    private void insertOnlinePlayer() {
        final String URL = Constants.BASE_URL + "insert_online_player.php?";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    JSONObject json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Reads the hidden android.os.SystemProperties.get through reflection and tries each property
     * in turn, keeping the first non-empty one, then falls back to Build.SERIAL. Any exception,
     * for example reflection being refused, is caught and printed, and null is returned.
     */
    public static String getSerialNumber() {
        String serialNumber = null;
        try {
            Class<?> classz = Class.forName("android.os.SystemProperties");
            Method method = classz.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored. The class object only
            // fills that argument.
            String value = (String) method.invoke(classz, "gsm.sn1");
            if (value.equals("")) {
                value = (String) method.invoke(classz, "ril.serialnumber");
            }
            if (value.equals("")) {
                value = (String) method.invoke(classz, "ro.serialno");
            }
            if (value.equals("")) {
                value = (String) method.invoke(classz, "sys.serialnumber");
            }

            if (value.equals(""))
                value = Build.SERIAL;

            // If none of the methods above worked the result stays null
            if (!value.equals(""))
                serialNumber = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    /**
     * Binds every view used by the listeners and tab-colour code. It must run before any of them
     * is touched.
     */
    private void init() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        expListView = findViewById(R.id.left_drawer);
        userProfileLinear = findViewById(R.id.userProfileLinear);
        menuLinear = findViewById(R.id.menuLinear);
        promotionsLinear = findViewById(R.id.promotionsLinear);
        addCashLinear = findViewById(R.id.addCashLinear);
        lobbyLinear = findViewById(R.id.lobbyLinear);
        referLinear = findViewById(R.id.referLinear);
        imgPromotion = findViewById(R.id.imgPromotion);
        imgAddCash = findViewById(R.id.imgAddCash);
        imgLobby = findViewById(R.id.imgLobby);
        imgReferEarn = findViewById(R.id.imgReferEarn);
        imgMenu = findViewById(R.id.imgMenu);
        txtOnlinePlayer = findViewById(R.id.txtOnlinePlayer);
        txtUsername = findViewById(R.id.txtUsername);
        txtPromotion = findViewById(R.id.txtPromotion);
        txtAddCash = findViewById(R.id.txtAddCash);
        txtLobby = findViewById(R.id.txtLobby);
        txtReferEarn = findViewById(R.id.txtReferEarn);
        txtMenu = findViewById(R.id.txtMenu);
        txtMessageCount = findViewById(R.id.txtMessageCount);
        txtNotificationCount = findViewById(R.id.txtNotificationCount);
        img_logo = findViewById(R.id.img_logo);
        messageCountLinear = findViewById(R.id.messageCountLinear);
        newMessageLinear = findViewById(R.id.newMessageLinear);
        notificationLinear = findViewById(R.id.notificationLinear);
        notificationCountLinear = findViewById(R.id.notificationCountLinear);

        // Both policies turn off Picasso's caches for this load, so the logo is fetched from
        // Constants.LOGO_URL again each time the screen is created.
        Picasso.with(getApplicationContext()).load(Constants.LOGO_URL)
                .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(img_logo);
    }

    private void initCall() {
        // Assigned first because the rest of onCreate and the timer task read this object right
        // after initCall returns.
        preferences = getSharedPreferences("RummyStoreLogin", Context.MODE_PRIVATE);

        LobyFragment lobyFragment = new LobyFragment();
        String backStateName = lobyFragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        // The lobby is the first content shown, and it also goes onto the back stack.
        manager.beginTransaction().replace(R.id.content_frame, lobyFragment).addToBackStack(backStateName).commit();

        // A social login replaces the lobby with the profile straight away, which leaves two
        // entries on the back stack.
        if (loginAs.equalsIgnoreCase("SocialLogin")) {
            allTabBlack();
            MyProfileFragment fragment = new MyProfileFragment();
            String backStateName1 = fragment.getClass().getName();
            FragmentManager manager1 = getSupportFragmentManager();
            manager1.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(backStateName1).commit();
        }

        // Must run before onCreate creates the adapter, which takes these two collections.
        prepareListData();
    }

    /**
     * Maps a drawer position to either a fragment or an activity. Group numbers follow the header
     * order in prepareListData, and group 0's children follow the accountForm order; for example,
     * group 0 child 5 opens MyWithdrawalsFragment. Fragment branches share the transaction after
     * the switch. Activity branches close the drawer themselves and leave fragment null.
     */
    private void selectFragment(int groupPosition, int childPosition) {
        Fragment fragment = null;
        switch (groupPosition) {
            case 0:
                // A group 0 child index above 8 matches no branch, so nothing happens.
                if (childPosition == 0) {
                    allTabBlack();
                    fragment = new MyAccountFragment();
                } else if (childPosition == 1) {
                    allTabBlack();
                    fragment = new MyProfileFragment();
                } else if (childPosition == 2) {
                    allTabBlack();
                    fragment = new ChangePasswordFragment();
                } else if (childPosition == 3) {
                    // Children 3, 4, 7 and 8 start separate activities instead of fragments, so
                    // the drawer is closed here by hand.
                    mDrawerLayout.closeDrawer(expListView);
                    Intent out = new Intent(NewDashboardActivity.this, UpdateKycActivity.class);
                    startActivity(out);
                } else if (childPosition == 4) {
                    mDrawerLayout.closeDrawer(expListView);
                    Intent out = new Intent(NewDashboardActivity.this, GameTransactionActivity.class);
                    startActivity(out);
                } else if (childPosition == 5) {
                    allTabBlack();
                    fragment = new MyWithdrawalsFragment();
                } else if (childPosition == 6) {
                    allTabBlack();
                    fragment = new BankDetailFragment();
                } else if (childPosition == 7) {
                    mDrawerLayout.closeDrawer(expListView);
                    Intent out = new Intent(NewDashboardActivity.this, CashTransactionActivity.class);
                    startActivity(out);
                } else if (childPosition == 8) {
                    mDrawerLayout.closeDrawer(expListView);
                    Intent out = new Intent(NewDashboardActivity.this, LoginHistoryActivity.class);
                    startActivity(out);
                }
                break;
            case 1:
                // Game lobby lights the lobby tab, which matches what the lobby tab handler does.
                imgPromotion.setImageResource(R.drawable.promotion);
                txtPromotion.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgAddCash.setImageResource(R.drawable.rupee_black);
                txtAddCash.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgLobby.setImageResource(R.drawable.loby_red);
                txtLobby.setTextColor(getApplicationContext().getResources().getColor(R.color.firebrick));
                imgReferEarn.setImageResource(R.drawable.refer_black);
                txtReferEarn.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgMenu.setImageResource(R.drawable.menu);
                txtMenu.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                fragment = new LobyFragment();
                break;
            case 2:
                allTabBlack();
                fragment = new TournamentFragment();
                break;
            case 3:
                allTabBlack();
                fragment = new TournamentTransactionFragment();
                break;
            case 4:
                mDrawerLayout.closeDrawer(expListView);
                // The variable out declared here stays in scope for every later case of this
                // switch, and those cases only reassign it. Moving or removing this declaration
                // stops them compiling.
                Intent out = new Intent(NewDashboardActivity.this, BonusSummaryActivity.class);
                startActivity(out);
                break;
            case 5:
                // Add cash lights the rupee tab, matching its bottom tab handler.
                imgPromotion.setImageResource(R.drawable.promotion);
                txtPromotion.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgAddCash.setImageResource(R.drawable.rupee_red);
                txtAddCash.setTextColor(getApplicationContext().getResources().getColor(R.color.firebrick));
                imgLobby.setImageResource(R.drawable.loby);
                txtLobby.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgReferEarn.setImageResource(R.drawable.refer_black);
                txtReferEarn.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgMenu.setImageResource(R.drawable.menu);
                txtMenu.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                fragment = new AddCashFragment();
                break;
            case 6:
                // Refer friend lights the refer tab, matching its bottom tab handler.
                imgPromotion.setImageResource(R.drawable.promotion);
                txtPromotion.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgAddCash.setImageResource(R.drawable.rupee_black);
                txtAddCash.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgLobby.setImageResource(R.drawable.loby);
                txtLobby.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgReferEarn.setImageResource(R.drawable.refer_red);
                txtReferEarn.setTextColor(getApplicationContext().getResources().getColor(R.color.firebrick));
                imgMenu.setImageResource(R.drawable.menu);
                txtMenu.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                fragment = new ReferFriendFragment();
                break;
            case 7:
                mDrawerLayout.closeDrawer(expListView);
                out = new Intent(NewDashboardActivity.this, MyReferralActivity.class);
                startActivity(out);
                break;
            case 8:
                allTabBlack();
                fragment = new CouponCodesFragment();
                break;
            case 9:
                // Promotions lights the promotions tab, matching its bottom tab handler.
                imgPromotion.setImageResource(R.drawable.promotion_red);
                txtPromotion.setTextColor(getApplicationContext().getResources().getColor(R.color.firebrick));
                imgAddCash.setImageResource(R.drawable.rupee_black);
                txtAddCash.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgLobby.setImageResource(R.drawable.loby);
                txtLobby.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgReferEarn.setImageResource(R.drawable.refer_black);
                txtReferEarn.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                imgMenu.setImageResource(R.drawable.menu);
                txtMenu.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                fragment = new PromotionsFragment();
                break;
            case 10:
                allTabBlack();
                fragment = new HelpFragment();
                break;
            case 11:
                mDrawerLayout.closeDrawer(expListView);
                out = new Intent(NewDashboardActivity.this, Terms_Condition.class);
                startActivity(out);
                break;
            case 12:
                // Privacy, about and contact all reuse PrivacyPolicyActivity and differ only in
                // the "url" extra they pass.
                mDrawerLayout.closeDrawer(expListView);
                out = new Intent(NewDashboardActivity.this, PrivacyPolicyActivity.class);
                out.putExtra("url", "https://www.cardgames.example/public/privacy-policy.php");
                startActivity(out);
                break;
            case 13:
                mDrawerLayout.closeDrawer(expListView);
                out = new Intent(NewDashboardActivity.this, PrivacyPolicyActivity.class);
                out.putExtra("url", "https://www.cardgames.example/public/about-us.php");
                startActivity(out);
                break;

            case 14:
                mDrawerLayout.closeDrawer(expListView);
                out = new Intent(NewDashboardActivity.this, PrivacyPolicyActivity.class);
                out.putExtra("url", "https://www.cardgames.example/public/contact-us.php");
                startActivity(out);
                break;

            case 15:
                mDrawerLayout.closeDrawer(expListView);
                out = new Intent(NewDashboardActivity.this, HowToPlayActivity.class);
                startActivity(out);
                break;

            case 16:
                // Logout sends the request first. Only a "True" reply clears preferences and
                // leaves; otherwise the drawer stays open and the user stays here.
                updateLoginHistory();
        }
        // Shared tail: any branch that chose a fragment swaps it in, adds a back stack entry named
        // after its class and closes the drawer.
        if (fragment != null) {
            String backStateName = fragment.getClass().getName();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(backStateName).commit();
            mDrawerLayout.closeDrawer(expListView);
        }
    }

    /**
     * Resets all five bottom tabs to black icons and text. It is used for destinations that have
     * no tab of their own.
     */
    public void allTabBlack() {
        imgPromotion.setImageResource(R.drawable.promotion);
        txtPromotion.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        imgAddCash.setImageResource(R.drawable.rupee_black);
        txtAddCash.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        imgLobby.setImageResource(R.drawable.loby);
        txtLobby.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        imgReferEarn.setImageResource(R.drawable.refer_black);
        txtReferEarn.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        imgMenu.setImageResource(R.drawable.menu);
        txtMenu.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
    }

    /**
     * Rebuilds both collections from scratch. Some titles come from string resources and some are
     * literals.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        listDataHeader.add(getResources().getString(R.string.my_account));
        listDataHeader.add(getResources().getString(R.string.game_lobby));
        listDataHeader.add(getResources().getString(R.string.go_to_tour));
        listDataHeader.add("Tournament Transaction");
        listDataHeader.add(getResources().getString(R.string.bonus_summary));
        listDataHeader.add(getResources().getString(R.string.add_cash));
        listDataHeader.add(getResources().getString(R.string.refer_friend));
        listDataHeader.add("My Referral");
        listDataHeader.add(getResources().getString(R.string.tickets));
        listDataHeader.add(getResources().getString(R.string.promotions));
        listDataHeader.add(getResources().getString(R.string.help_support));
        listDataHeader.add("Terms & Conditions");
        listDataHeader.add("Privacy Policy");
        listDataHeader.add("About Us");
        listDataHeader.add("Contact Us");
        listDataHeader.add("How To Play");
        listDataHeader.add(getResources().getString(R.string.logout));

        // Order here is the childPosition order that selectFragment checks for group 0.
        List<String> accountForm = new ArrayList<String>();
        accountForm.add("My Account");
        accountForm.add("My Profile");
        accountForm.add("Change Password");
        accountForm.add("Update KYC");
        accountForm.add("Game Transaction");
        accountForm.add("My Widthdrawals");
        accountForm.add("Bank Details");
        accountForm.add("Cash Transaction");
        accountForm.add("Login History");

        List<String> tablesForm = new ArrayList<String>();
        tablesForm.add("Game Lobby");

        List<String> tournamentForm = new ArrayList<String>();
        tournamentForm.add("Go to Tournament");

        List<String> tourTransactionForm = new ArrayList<String>();
        tourTransactionForm.add("Tournament Transaction");

        List<String> bonusForm = new ArrayList<String>();
        bonusForm.add("Bonus Summary");

        List<String> addCashForm = new ArrayList<String>();
        addCashForm.add("Add Cash");

        List<String> referForm = new ArrayList<String>();
        referForm.add("Refer Friend");

        List<String> myReferForm = new ArrayList<String>();
        myReferForm.add("My Referral");

        List<String> ticketForm = new ArrayList<String>();
        ticketForm.add("Tickets");

        List<String> promotionForm = new ArrayList<String>();
        promotionForm.add("Promotions");

        List<String> helpForm = new ArrayList<String>();
        helpForm.add("Help");

        ArrayList<String> termForm = new ArrayList<String>();
        termForm.add("Term & Conditions");

        ArrayList<String> privacyPolicyForm = new ArrayList<String>();
        privacyPolicyForm.add("Privacy Policy");

        ArrayList<String> aboutUsForm = new ArrayList<String>();
        aboutUsForm.add("About Us");

        ArrayList<String> contactUsForm = new ArrayList<String>();
        contactUsForm.add("Contact Us");

        ArrayList<String> howToPlayForm = new ArrayList<String>();
        howToPlayForm.add("How To Play");

        List<String> logoutForm = new ArrayList<String>();
        logoutForm.add("Logout");

        // Each put keys a child list by the title at the same index. Indices 0 to 16 line up with
        // the cases in selectFragment.
        listDataChild.put(listDataHeader.get(0), accountForm);
        listDataChild.put(listDataHeader.get(1), tablesForm);
        listDataChild.put(listDataHeader.get(2), tournamentForm);
        listDataChild.put(listDataHeader.get(3), tourTransactionForm);
        listDataChild.put(listDataHeader.get(4), bonusForm);
        listDataChild.put(listDataHeader.get(5), addCashForm);
        listDataChild.put(listDataHeader.get(6), referForm);
        listDataChild.put(listDataHeader.get(7), myReferForm);
        listDataChild.put(listDataHeader.get(8), ticketForm);
        listDataChild.put(listDataHeader.get(9), promotionForm);
        listDataChild.put(listDataHeader.get(10), helpForm);
        listDataChild.put(listDataHeader.get(11), termForm);
        listDataChild.put(listDataHeader.get(12), privacyPolicyForm);
        listDataChild.put(listDataHeader.get(13), aboutUsForm);
        listDataChild.put(listDataHeader.get(14), contactUsForm);
        listDataChild.put(listDataHeader.get(15), howToPlayForm);
        listDataChild.put(listDataHeader.get(16), logoutForm);
    }

    /**
     * Replaces the content frame with the given fragment and pushes a back stack entry named after
     * its class.
     */
    private void callFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(backStateName).commit();
    }

    @Override
    public void onBackPressed() {
        // The static flag decides between asking to exit and an ordinary back step.
        if (Constants.is_main_page_visible) {
            OpenCloseAppConfirmationDialog();
        } else {
            super.onBackPressed();
            // After an ordinary back step the shared lobby flag is cleared.
            Constants.onGameLoby = false;
        }
    }

    /**
     * Shows a custom yes/no dialog. Yes finishes this activity and no just dismisses the dialog.
     */
    public void OpenCloseAppConfirmationDialog() {
        final Dialog dialog = new Dialog(NewDashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirmation);

        TextView text = dialog.findViewById(R.id.txtDialogTitle);
        TextView text1 = dialog.findViewById(R.id.txtDialogMessage);
        Button btnDialogNo = dialog.findViewById(R.id.btnDialogNo);
        Button btnDialogYes = dialog.findViewById(R.id.btnDialogYes);
        text.setText("Close App");
        text1.setText("Are you sure you want to exit?");

        btnDialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Logs out by updating the login history row for userId and serialNo on the server. It is
     * reached only through drawer group 16.
     */
    private void updateLoginHistory() {
        pd = new ProgressDialog(NewDashboardActivity.this);
        pd.setMessage("\tLoading...");
        // The dialog is not cancelable, so the user waits for the reply. Both success and failure
        // dismiss it.
        pd.setCancelable(false);
        pd.show();
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("platform", serialNo);

        String URL = Constants.BASE_URL + "update_login_history.php?";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pd.dismiss();
                try {
                    String response = new String(responseBody);
                    Log.e("Response", response);
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    if (status.equals("True")) {
                        SharedPreferences.Editor editor = preferences.edit();
                        // clear removes every key in "RummyStoreLogin", ISLOGIN included, before
                        // the login screen opens and this activity finishes.
                        editor.clear();
                        editor.apply();
                        startActivity(new Intent(NewDashboardActivity.this, LoginScreenActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pd.dismiss();
                Utility.callDialog("Sorry,Unable to connect. Please check your internet connection.",
                        NewDashboardActivity.this);
            }
        });
    }

    /**
     * Fetches the unread message and notification totals and shows or hides the two badges. It is
     * called on every onResume, so the badges refresh whenever the screen returns.
     */
    private void getMessageCount() {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("userId", userId);
        String URL = Constants.BASE_URL + "get_unread_message_count.php?";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    Log.e("Response", response);
                    JSONObject json = new JSONObject(response);
                    String responseStatus = json.optString("response");
                    // The response flag is compared ignoring case, unlike the exact "True" checks
                    // in the other requests.
                    if (responseStatus.equalsIgnoreCase("true")) {
                        // Both counts are parsed only when total_unread_message has text.
                        if (json.optString("total_unread_message") != null && !json.optString("total_unread_message").equalsIgnoreCase("")) {
                            int totalUnreadMessage = Integer.parseInt(json.optString("total_unread_message"));
                            int totalUnreadNotification = Integer.parseInt(json.optString("total_unread_notification"));
                            if (totalUnreadMessage > 0) {
                                messageCountLinear.setVisibility(View.VISIBLE);
                                txtMessageCount.setText("" + totalUnreadMessage);
                            } else {
                                // INVISIBLE keeps the badge's space in the layout, so the header
                                // does not shift when the count drops to 0.
                                messageCountLinear.setVisibility(View.INVISIBLE);
                            }

                            if (totalUnreadNotification > 0) {
                                notificationCountLinear.setVisibility(View.VISIBLE);
                                txtNotificationCount.setText("" + totalUnreadNotification);
                            } else {
                                notificationCountLinear.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utility.callDialog("Sorry,Unable to connect. Please check your internet connection.",
                        NewDashboardActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // When a player has left a table, the most recently joined table (the last list item) is
        // reopened by its type. Request code 1 is used for free tables and 2 for cash tables.
        if (Constants.player_left) {
            if (Constants.number_of_table_joined.size() > 0) {
                MultiTable tableInfo = Constants.number_of_table_joined.get(Constants.number_of_table_joined.size() - 1);
                if (tableInfo.table_type.equals("Free Game")) {
                    Intent in = new Intent(NewDashboardActivity.this, FreePlayerBaseActivity.class);
                    in.putExtra("Min_Table_Value", tableInfo.table_min_entry);
                    in.putExtra("Group_Id", tableInfo.table_id);
                    in.putExtra("Table_Name", tableInfo.table_name);
                    in.putExtra("Pool_Amount", tableInfo.poolamount);
                    startActivityForResult(in, 1);
                } else if (tableInfo.table_type.equals("Cash Game")) {
                    Intent in = new Intent(NewDashboardActivity.this, CashPlayerBaseActivity.class);
                    in.putExtra("Min_Table_Value", tableInfo.table_min_entry);
                    in.putExtra("Group_Id", tableInfo.table_id);
                    in.putExtra("Table_Name", tableInfo.table_name);
                    in.putExtra("Pool_Amount", tableInfo.poolamount);
                    startActivityForResult(in, 2);
                }
            }
            // Cleared whether or not a table was reopened, so a later resume does not launch the
            // table again.
            Constants.player_left = false;
        }
        getMessageCount();
        // The same receiver is registered under two filters. The single unregisterReceiver in
        // onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the polling thread. Without this the task keeps running and keeps posting to this
        // activity after it is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code set by the game screen, not on the request code. Result 1
        // shows the free game selection and result 2 shows the cash game selection.
        if (resultCode == 1) {
            callFragmentSelect(new FreePointRummyGameSelectFragment());
        } else if (resultCode == 2) {
            callFragmentSelect(new CashPointRummyGameSelectFragment());
        }
    }

    /**
     * Does the same replace-and-push as callFragment for the game-selection fragments returned
     * after a table closes.
     */
    private void callFragmentSelect(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(backStateName).commit();
    }
}
