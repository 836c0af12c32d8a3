/*
 * Runs the sign-up screen: it checks that four text fields are filled, then drives a chain of
 * three POST requests through the shared Volley queue from NetworkHelper. A referral check leads,
 * on status "1", to registration; its success stores decrypted user fields in Prefs and leads to
 * an ads request, whose success stores decrypted ad settings, marks the user logged in and opens
 * MainactivityBottom. Every response's headers.rendom value is copied into SessionStore.randomKey.
 * The progress dialog pd is shown once at the start and is dismissed by whichever step ends the
 * chain, by success, refusal or error. READ_PHONE_STATE is requested up front because registration
 * stops without it.
 */
package com.garriro.farmsnow;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garriro.farmsnow.AppUtils.HomeCustomEditText;
import com.garriro.farmsnow.ui.MainactivityBottom;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    /**
     * These are filled by registerUser and partly reused by fetchAds; appId gets a fresh random
     * UUID on each registration attempt.
     */
    public String imei = "",token = "",androidId = "",appId = "";
    /**
     * Requested with request code 1234 both in onCreate and in registerUser; registerUser rechecks
     * the grant at call time instead of waiting for a result callback.
     */
    public String[] permission = {Manifest.permission.READ_PHONE_STATE};
    public HomeCustomEditText nameInput, mobileInput, passwordInput, referralInput;
    /**
     * Sent unchanged as the fbid field of every registration.
     */
    public String fbId = "FB_ID_PLACEHOLDER";
    public ProgressDialog pd;
    /**
     * Sent unchanged as the profile field of every registration.
     */
    public String profile = "testing";
    /**
     * Decrypts every user and ad field the server returns; each result is turned into a String
     * before it is stored.
     */
    public MCrypt mCrypt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signup);
        mCrypt = new MCrypt();

        new HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                HttpsURLConnection connection = (HttpsURLConnection) super.createConnection(url);

                try {
                    connection.setSSLSocketFactory(getSslSocketFactory(SignupActivity.this));
                    connection.setHostnameVerifier(createHostnameVerifier());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return connection;
            }
        };


        // Asked only once here; if the user denies it, registerUser asks again and stops the
        // chain.
        if (ContextCompat.checkSelfPermission(SignupActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permission, 1234);
        }

        // nameInput reads R.id.txtemail and referralInput reads R.id.txtconfirmpwd, so a layout
        // change must keep these ids on the fields that hold the name and the referral code.
        nameInput = (HomeCustomEditText) findViewById(R.id.txtemail);
        mobileInput = (HomeCustomEditText) findViewById(R.id.txtmobile);
        passwordInput = (HomeCustomEditText) findViewById(R.id.txtpwd);
        referralInput = (HomeCustomEditText) findViewById(R.id.txtconfirmpwd);

    }

    /**
     * Opens MainActivity and finishes this screen, so back does not return to sign-up.
     */
    public void onclick_login(View view) {

        startActivity(new Intent(SignupActivity.this, MainActivity.class));
        finish();

    }

    /**
     * Validation stops at the first field that is empty after trim, in the order name, mobile,
     * password, referral, and shows that field's error with focus. For example, a blank name and a
     * blank mobile show only the name error. The request chain starts only when all four fields
     * are filled.
     */
    public void onclick_register(View view) {
        if (nameInput.getText().toString().trim().equals("")) {
            nameInput.setError("Please Enter Name");
            nameInput.requestFocus();
        }
        else if (mobileInput.getText().toString().trim().equals("")) {
            mobileInput.setError("Please Enter Mobile number");
            mobileInput.requestFocus();
        }
        else if (passwordInput.getText().toString().trim().equals("")) {
            passwordInput.setError("Please Enter Password");
            passwordInput.requestFocus();
        } else if (referralInput.getText().toString().trim().equals("")) {
            referralInput.setError("Please Enter Refer code");
            referralInput.requestFocus();

        } else {

            // A new dialog that cannot be cancelled is made on each valid tap; it stays up until a
            // later step of the chain dismisses it, and while it shows it blocks further taps.
            pd = new ProgressDialog(SignupActivity.this);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Please Wait....");
            pd.show();


            // When offline the dialog is dismissed at once and no request is queued.
            if (NetworkHelper.isNetworkAvailable(SignupActivity.this)) {
                // Only the referral is sent first; registration waits until the server accepts it.
                checkReferral(referralInput.getText().toString().trim());

            } else {
                pd.dismiss();
                Toast.makeText(SignupActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The verifier ignores the host name it is given and checks the session against one fixed host
     * name with the platform's default verifier. A connection passes host checking only when its
     * certificate matches that fixed name.
     */
    public final HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(final String s, final SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier()
                        .verify("selfsigned.cloudwaysapps.com", sslSession);
            }
        };
    }

    /**
     * Builds a TLS socket factory whose trust comes from the certificate in R.raw.my_cert, loaded
     * into an empty in-memory BKS key store under the alias "ca". The first trust manager that the
     * default factory builds over that store is wrapped in PinningTrustManager, and the SSLContext
     * uses only that wrapper.
     */
    public final SSLSocketFactory createSslSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory certificateFactory = null;

        try {
            // Creating certificate factory for the certificate in the res/raw directory
            certificateFactory = CertificateFactory.getInstance("X.509", "BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        // Certificate file from res/raw
        final InputStream certificate = getResources().openRawResource(R.raw.my_cert);
        Certificate ca = certificateFactory.generateCertificate(certificate);

        certificate.close();

        // Creating a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // load(null, null) initialises an empty key store; setCertificateEntry throws
        // KeyStoreException on a store that was never loaded.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Creating a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
        trustManagerFactory.init(keyStore);
        // Only the first trust manager is taken, cast to X509TrustManager, and PinningTrustManager
        // receives it together with this activity.
        X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        TrustManager[] trustManagers = new TrustManager[]{new PinningTrustManager(this, defaultTrustManager)};

        // Creating an SSLSocketFactory that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null random source makes
        // the context use the default SecureRandom.
        sslContext.init(null, trustManagers, null);

        return sslContext.getSocketFactory();

    }

    /**
     * A static forwarder that calls createSslSocketFactory on the given activity, so code that
     * holds only the activity reference can build the factory.
     */
    public static SSLSocketFactory getSslSocketFactory(SignupActivity app) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        return app.createSslSocketFactory();
    }


    /**
     * Builds and queues the registration POST from the form fields, the device identifiers and the
     * FCM token, then hands the response to the next step of the chain.
     */
    public final void registerUser() {
        RequestQueue requestQueue = NetworkHelper.getRequestQueue(SignupActivity.this);
        String postUrl = ApiConfig.BASE_URL + "/ssdfsff_886671fdsd";
        // getToken can return null before a token is ready; that case is sent as an empty token
        // field below.
        token = FirebaseInstanceId.getInstance().getToken();
        TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Without the permission the request is asked for again, the dialog is dismissed and
        // nothing is sent, so the user must tap register again after granting.
        if (ContextCompat.checkSelfPermission(SignupActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(SignupActivity.this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permission, 1234);
            }
            pd.dismiss();
            return;
        }

        // Stays empty if getDeviceId throws SecurityException, so registration still goes ahead
        // with an empty imei field.
        String deviceId = "";
        try {
            // Android 10 and later refuse the device id to ordinary apps.
            deviceId = mTelephony.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        imei = deviceId;
        androidId = Settings.Secure.getString(SignupActivity.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // A new UUID for each registration attempt; it is sent as app_id, later stored as appid,
        // and fetchAds sends the same field value.
        appId = UUID.randomUUID().toString();

        Map<String, String> dataToSend = new HashMap<>();
        // Only uname is trimmed, so leading or trailing spaces in referral, mobile and password
        // reach the server as typed; validation trimmed them only to test for emptiness.
        dataToSend.put("referral", referralInput.getText().toString());
        dataToSend.put("mobile", mobileInput.getText().toString());
        dataToSend.put("fbid", fbId.toString());
        dataToSend.put("uname", nameInput.getText().toString().trim());
        dataToSend.put("email", "");
        dataToSend.put("password", passwordInput.getText().toString());
        dataToSend.put("imei", imei.toString());
        dataToSend.put("profile", profile.toString());
        if (token != null) {
            dataToSend.put("token", token);
        } else {
            dataToSend.put("token", "");
        }


        // The Android ID is sent as imei1, next to the telephony device id sent as imei.
        dataToSend.put("imei1", androidId.toString());
        dataToSend.put("app_id", appId.toString());

        // The listener casts the response to a JSONObject holding a data object and a headers
        // object; a missing key throws JSONException, which is caught and only logged.
        JsonPostRequest vollyJsonObjectRequest = new JsonPostRequest(Request.Method.POST, postUrl,dataToSend,  new Response.Listener() {
            @Override public void onResponse(Object response) {

                JSONObject obj = (JSONObject) response;
                try {
                    JSONObject data = obj.getJSONObject("data");
                    String log_status = data.getString("status");
                    JSONObject headers = obj.getJSONObject("headers");
                    String rendom = headers.getString("rendom");
                    if (rendom != null) {
                        SessionStore.randomKey = rendom;
                    }
                    String msg = data.getString("message");

                    // Status "1" decrypts each user field, stores it under the Prefs key the rest
                    // of the app reads, and moves on to fetchAds with the dialog still showing.
                    // Status "9" and any other status end the chain with a toast.
                    if (log_status.equals("1")) {
                        JSONObject userData = data.getJSONObject("user_data");
                        String user_id_e = userData.getString("user_id");
                        String user_id_d = new String(mCrypt.decrypt(user_id_e));
                        Prefs.putString(SignupActivity.this, "user_id", user_id_d + "");

                        String unique_id_e = userData.getString("unique_id");
                        String unique_id_d = new String(mCrypt.decrypt(unique_id_e));
                        Prefs.putString(SignupActivity.this, "unique_id", unique_id_d + "");

                        String mobile_e = userData.getString("mobile");
                        String mobile_d = new String(mCrypt.decrypt(mobile_e));
                        Prefs.putString(SignupActivity.this, "mobileno", mobile_d + "");

                        String username_e = userData.getString("username");
                        String username_d = new String(mCrypt.decrypt(username_e));
                        Prefs.putString(SignupActivity.this, "username", username_d + "");

                        String referral_e = userData.getString("referral");
                        String referral_d = new String(mCrypt.decrypt(referral_e));
                        Prefs.putString(SignupActivity.this, "referral_id", referral_d + "");

                        String refferal_key_e = userData.getString("refferal_key");
                        String refferal_key_d = new String(mCrypt.decrypt(refferal_key_e));
                        Prefs.putString(SignupActivity.this, "my_referral", refferal_key_d + "");

                        // appid and imei_id are stored from the values that were sent, not from
                        // the response.
                        Prefs.putString(SignupActivity.this, "appid", appId + "");
                        Prefs.putString(SignupActivity.this, "imei_id", imei + "");
                        doFetchAds(SignupActivity.this);


                    } else if (log_status.equals("9")) {
                        pd.dismiss();
                        Toast.makeText(SignupActivity.this, "Fail,Please Try Again", Toast.LENGTH_SHORT).show();

                    } else {
                        pd.dismiss();
                        Toast.makeText(SignupActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) {
                // Any transport or HTTP error ends the chain here, with the dialog dismissed.
                pd.dismiss();
                Log.i("error", "e-->" + error.getMessage());
                Toast.makeText(SignupActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();

            }
        });

        // Caching is off, so every request reaches the server. The first attempt waits 5000 ms;
        // for the single retry the timeout grows by 5000 × 1.0 to 10000 ms, so about 15 s can pass
        // before onErrorResponse runs.
        vollyJsonObjectRequest.setShouldCache(false);
        int socketTimeout = 5000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        vollyJsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(vollyJsonObjectRequest);

    }


    /**
     * Asks the server whether the referral code is accepted. Status "1" moves on to registration
     * with the dialog still up. Status "9" dismisses the dialog and sends the same code again, as
     * long as the server keeps answering "9". Any other status dismisses the dialog and shows an
     * invalid-code toast.
     */
    public final void checkReferral(final String referral) {
        RequestQueue requestQueue = NetworkHelper.getRequestQueue(SignupActivity.this);
        String postUrl = ApiConfig.BASE_URL + "/check_referral";

        Map<String, String> dataToSend = new HashMap<>();
        dataToSend.put("referral", referral.toString());
        JsonPostRequest vollyJsonObjectRequest = new JsonPostRequest(Request.Method.POST, postUrl,dataToSend,  new Response.Listener() {
            @Override public void onResponse(Object response) {

                JSONObject obj = (JSONObject) response;
                try {
                    JSONObject data = obj.getJSONObject("data");
                    String log_status = data.getString("status");
                    JSONObject headers = obj.getJSONObject("headers");
                    String rendom = headers.getString("rendom");
                    if (rendom != null) {
                        SessionStore.randomKey = rendom;
                    }
                    if (log_status.equals("1")) {
                        doRegister(SignupActivity.this);

                    } else if (log_status.equals("9")) {
                        pd.dismiss();
                        checkReferral(referral);

                    } else {
                        pd.dismiss();
                        Toast.makeText(SignupActivity.this, "Enter Valid Referral Code", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) {

                String message = null;

                // Error types are tested in order; NoConnectionError is a subclass of
                // NetworkError, so it must come before the NetworkError branch to get its own
                // branch.
                if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                }
                else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                // Every error path dismisses the dialog and ends the chain.
                pd.dismiss();
                Toast.makeText(SignupActivity.this, "" + message, Toast.LENGTH_SHORT).show();



            }
        });

        vollyJsonObjectRequest.setShouldCache(false);
        int socketTimeout = 5000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        vollyJsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(vollyJsonObjectRequest);

    }




    /**
     * Fetches the ad settings for the newly registered user. user_id, unique_id and imei come from
     * the loancreditpoint preferences file and default to empty strings when a key is absent. The
     * Android ID is read fresh, and appId is the value set by registerUser.
     */
    public final void fetchAds() {

        RequestQueue requestQueue = NetworkHelper.getRequestQueue(SignupActivity.this);
        String postUrl = ApiConfig.BASE_URL + "/ads";
        String androidId = Settings.Secure.getString(SignupActivity.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> dataToSend = new HashMap<>();
        dataToSend.put("user_id", SignupActivity.this.getSharedPreferences("loancreditpoint", MODE_PRIVATE).getString("user_id", ""));
        dataToSend.put("unique_id", SignupActivity.this.getSharedPreferences("loancreditpoint", MODE_PRIVATE).getString("unique_id", ""));
        dataToSend.put("imei", SignupActivity.this.getSharedPreferences("loancreditpoint", MODE_PRIVATE).getString("imei_id", ""));
        dataToSend.put("imei1", androidId.toString());
        dataToSend.put("app_id", appId.toString());
        JsonPostRequest vollyJsonObjectRequest = new JsonPostRequest(Request.Method.POST, postUrl, dataToSend, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                JSONObject obj = (JSONObject) response;
                try {
                    JSONObject data = obj.getJSONObject("data");
                    String log_status = data.getString("status");
                    JSONObject headers = obj.getJSONObject("headers");
                    String rendom = headers.getString("rendom");
                    if (rendom != null) {
                        SessionStore.randomKey = rendom;
                    }

                    // On "1" each encrypted ad field is decrypted and stored. fb_bannerid is
                    // stored under app_id and fb_fullscreenid under tele_link, so code that reads
                    // those keys gets these values.
                    if (log_status.equals("1")) {
                        JSONObject userData = data.getJSONObject("ads");
                        String banner_e = userData.getString("banner");
                        String banner_d = new String(mCrypt.decrypt(banner_e));
                        Prefs.putString(SignupActivity.this, "banner_id", banner_d + "");

                        String banner2_e = userData.getString("banner2");
                        String banner2_d = new String(mCrypt.decrypt(banner2_e));
                        Prefs.putString(SignupActivity.this, "banner2_id", banner2_d + "");

                        String banner3_e = userData.getString("banner3");
                        String banner3_d = new String(mCrypt.decrypt(banner3_e));
                        Prefs.putString(SignupActivity.this, "banner3_id", banner3_d + "");

                        String interstrial_e = userData.getString("interstrial");
                        String interstrial_d = new String(mCrypt.decrypt(interstrial_e));
                        Prefs.putString(SignupActivity.this, "interstrial_id", interstrial_d + "");

                        String max_install_e = userData.getString("max_size");
                        String max_install_d = new String(mCrypt.decrypt(max_install_e));
                        Prefs.putString(SignupActivity.this, "max_install", max_install_d + "");

                        String app_id_e = userData.getString("fb_bannerid");
                        String app_id_d = new String(mCrypt.decrypt(app_id_e));
                        Prefs.putString(SignupActivity.this, "app_id", app_id_d + "");

                        String app_link_e = userData.getString("fb_fullscreenid");
                        String app_link_d = new String(mCrypt.decrypt(app_link_e));
                        Prefs.putString(SignupActivity.this, "tele_link", app_link_d + "");

                        // An exception from decrypt or a missing field jumps to the catch before
                        // this point, so islogin is set only after every ad field has been stored.
                        pd.dismiss();

                        Prefs.putBoolean(SignupActivity.this, "islogin", true);
                        Intent loginIntent = new Intent(SignupActivity.this, MainactivityBottom.class);
                        startActivity(loginIntent);
                        finish();

                        // Called after startActivity and finish, so the slide animation applies to
                        // this switch of screens.
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);



                    } else if (log_status.equals("9")) {
                        pd.dismiss();

                        doFetchAds(SignupActivity.this);

                    } else {
                        pd.dismiss();
                        Toast.makeText(SignupActivity.this, "Fail to Login Try again", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() { @Override
        public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(SignupActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();


            }
        });

        vollyJsonObjectRequest.setShouldCache(false);
        int socketTimeout = 5000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        vollyJsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(vollyJsonObjectRequest);

    }

    /**
     * Static forwarders that the response listeners use to start the next step; each one calls the
     * matching instance method on the given activity.
     */
    public static void doRegister(SignupActivity app) {
        app.registerUser();
    }

    public static void doFetchAds(SignupActivity app) {
        app.fetchAds();
    }

}
