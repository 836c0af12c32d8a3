/*
 * Reads the stored login flag first and, if it is set, hands over to the main screen without
 * showing anything. Otherwise it shows the login form: onclick_login checks the two fields, shows
 * a blocking progress dialog and posts them with loginUser. The answer carries a status, the
 * user's fields encrypted for MCrypt, and a rendom header. On success the decrypted fields and the
 * login flag go into the shared preferences and the main screen opens; otherwise the server's
 * message is toasted.
 */
package com.garriro.farmsnow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garriro.farmsnow.AppUtils.HomeCustomEditText;
import com.garriro.farmsnow.ui.MainactivityBottom;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Launcher and login screen; a logged-in user goes straight to the main screen. */
public class MainActivity extends AppCompatActivity {

    /** user_data field of the server's answer, and the preference it is stored under. */
    private static final String[][] USER_FIELDS = {{"user_id", "user_id"}, {"unique_id", "unique_id"},
            {"mobile", "mobileno"}, {"username", "username"}, {"referral", "referral_id"},
            {"refferal_key", "my_referral"}};

    public HomeCustomEditText mobileInput, passwordInput;
    public ProgressDialog pd;
    /**
     * One decryptor is reused for every field of an answer.
     */
    public MCrypt mCrypt = new MCrypt();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check must come before setContentView: a logged-in launch returns here, so the
        // layout and the input fields are never set up.
        if (getSharedPreferences("loancreditpoint", MODE_PRIVATE).getBoolean("islogin", false)) {
            openMainScreen();
            return;
        }
        // Hides the status bar, on the login screen only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        mobileInput = (HomeCustomEditText) findViewById(R.id.txtmobile);
        passwordInput = (HomeCustomEditText) findViewById(R.id.txtpwd);
    }

    public void onclick_register(View view) {
        startActivity(new Intent(MainActivity.this, SignupActivity.class));
    }

    public void onclick_login(View view) {
        // The fields are checked in order and only the first empty one gets an error; a value made
        // only of spaces counts as empty.
        if (mobileInput.getText().toString().trim().equals("")) {
            mobileInput.setError("Please Enter Mobile number");
            mobileInput.requestFocus();
        } else if (passwordInput.getText().toString().trim().equals("")) {
            passwordInput.setError("Please Enter Password");
            passwordInput.requestFocus();
        } else {
            // The dialog cannot be cancelled, so the screen stays blocked until one of loginUser's
            // listeners dismisses it.
            pd = new ProgressDialog(MainActivity.this);
            pd.setCancelable(false);
            pd.setMessage("Please Wait....");
            pd.show();
            loginUser();
        }
    }

    /**
     * Expects pd to be showing, since both listeners dismiss it first.
     */
    public final void loginUser() {
        Map<String, String> dataToSend = new HashMap<>();
        dataToSend.put("mobile", mobileInput.getText().toString().trim());
        // Unlike the mobile number, the password is sent untrimmed, so spaces around it count as
        // part of it.
        dataToSend.put("password", passwordInput.getText().toString());
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, ApiConfig.BASE_URL + "/login",
                dataToSend, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                try {
                    JSONObject data = response.getJSONObject("data");
                    // Read before the status check, so the header is stored even for a refused
                    // login; a missing header throws and skips everything after it.
                    SessionStore.randomKey = response.getJSONObject("headers").getString("rendom");
                    // Only status "1" logs in; any other value shows the server's message.
                    if (data.getString("status").equals("1")) {
                        JSONObject userData = data.getJSONObject("user_data");
                        // Each value is decrypted and stored under its preference name; for
                        // example the answer's "mobile" is stored as "mobileno". A failing field
                        // stops the loop, leaving the earlier fields stored and islogin unset.
                        for (String[] field : USER_FIELDS) {
                            Prefs.putString(MainActivity.this, field[1],
                                    new String(mCrypt.decrypt(userData.getString(field[0]))));
                        }
                        // Written last, so the flag is set only after every field is stored;
                        // onCreate reads it on the next launch.
                        Prefs.putBoolean(MainActivity.this, "islogin", true);
                        openMainScreen();
                        // Called right after startActivity so that the slide animation applies to
                        // this switch.
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Toast.makeText(MainActivity.this, "" + data.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // JSON and decryption failures are only logged; the dialog is already gone and
                    // the user stays on the form with no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and bodies that JsonPostRequest cannot parse all end
                // here.
                pd.dismiss();
                Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
            }
        });
        // Login answers are never taken from Volley's cache.
        request.setShouldCache(false);
        // One retry, with a backoff multiplier of 1.0 that adds the current timeout to itself: the
        // first try waits 5 s and the retry 10 s.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // The shared queue sends the request off the main thread and delivers the answer back to
        // it.
        NetworkHelper.getRequestQueue(MainActivity.this).add(request);
    }

    private void openMainScreen() {
        // finish takes the login screen off the back stack, so Back from the main screen does not
        // return to it.
        startActivity(new Intent(MainActivity.this, MainactivityBottom.class));
        finish();
    }
}
