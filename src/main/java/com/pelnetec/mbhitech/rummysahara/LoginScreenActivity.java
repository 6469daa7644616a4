/*
 * Logs a user in. When the button is tapped, the typed username and password are posted to
 * user_details.php on the configured server. If the reply's status.user is "valid", the
 * credentials, a login flag, the user id and the email are stored in the RummyStoreLogin
 * preferences, NewDashboardActivity is opened and this screen closes. Any other status shows an
 * invalid-credentials dialog, and a failed request shows a connection dialog. The reply arrives
 * asynchronously, and its handler runs back on this activity.
 */
package com.pelnetec.mbhitech.rummysahara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelnetec.mbhitech.rummysahara.Constants.Constants;
import com.pelnetec.mbhitech.rummysahara.Utility.Utility;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreenActivity extends AppCompatActivity {

    EditText edtUsername, edtPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        edtUsername = findViewById(R.id.edtUsername);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams params = new RequestParams();
                // The text is read at tap time; an empty field is still sent as an empty
                // parameter.
                params.put("username", edtUsername.getText().toString());
                params.put("password", edtPassword.getText().toString());
                invokeUserLogin(params);
            }
        });
    }

    // The same user_details.php call that NewDashboardActivity.invokeUserLogin makes
    private void invokeUserLogin(RequestParams params) {
        String URL = Constants.BASE_URL + "user_details.php?";
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonData = new JSONObject(new String(responseBody));
                    // The reply must contain a status object. optJSONObject returns null when it
                    // is missing, and the call that follows would then throw NullPointerException,
                    // which the JSONException catch below does not handle.
                    if (jsonData.optJSONObject("status").optString("user").equals("valid")) {
                        JSONObject userDetails = jsonData.optJSONObject("user_details");
                        SharedPreferences.Editor editor = getSharedPreferences("RummyStoreLogin", Context.MODE_PRIVATE).edit();
                        // These values are read from the fields again when the reply arrives, not
                        // taken from the params that were sent.
                        editor.putString("USERNAME", edtUsername.getText().toString());
                        editor.putString("PASSWORD", edtPassword.getText().toString());
                        editor.putBoolean("ISLOGIN", true);
                        editor.putString("USERID", userDetails.optString("user_id"));
                        editor.putString("EMAILID", userDetails.optString("email"));
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the dashboard started next already sees these keys.
                        editor.apply();
                        startActivity(new Intent(LoginScreenActivity.this, NewDashboardActivity.class));
                        // Finishing removes the login screen from the back stack, so going back
                        // from the dashboard does not return here.
                        finish();
                    } else {
                        Utility.callDialog("Invalid username or password.", LoginScreenActivity.this);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged: no dialog is shown and nothing is
                    // opened.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The handler reaches this for any failed request, including a non-success HTTP
                // status, and shows the same message in each case.
                Utility.callDialog("Sorry,Unable to connect. Please check your internet connection.",
                        LoginScreenActivity.this);
            }
        });
    }
}
