/*
 * Runs the signup and login screens under Robolectric against a local stub API server, which
 * AppStart starts before every test and which is stopped afterwards. Volley answers arrive from
 * background threads, so each test fills the forms, calls the click handlers directly and pumps
 * the main looper with await until a toast or a started activity appears. The checks then read the
 * shared preferences, SessionStore and the next started activity. stopHost also clears the static
 * session key and the Firebase instances so that the next test starts without them. The last test
 * checks the app's TLS socket factory against two local peers.
 */
package com.garriro.farmsnow;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.garriro.farmsnow.ui.MainactivityBottom;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import apistub.ApiServer;
import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupLoginTest {

    /**
     * The stub API server for the current test; answerBusy scripts its replies.
     */
    private ApiServer server;

    @Before
    public void startHost() throws Exception {
        server = AppStart.startHost();
    }

    @After
    public void stopHost() {
        // Also runs after signupRefusalsShowTheirMessages has already stopped the server itself.
        server.stop();
        // Firebase apps are static and would otherwise carry over into the next test's new
        // application.
        FirebaseApp.clearInstancesForTest();
        // Static, so a key stored by one test would otherwise still be there in the next.
        SessionStore.randomKey = null;
    }

    /** Lets Volley's answers reach the main thread until {@code done} holds or 10 s pass. */
    static void await(Callable<Boolean> done) throws Exception {
        // The 10 s cap ends the loop without failing, leaving the caller's assertions to report
        // what went wrong; the test timeouts bound the whole run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            // Runs the queued main-thread tasks, where Volley delivers its answers; without this
            // the listeners would not run.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the Volley network thread time to post its answer.
            Thread.sleep(10);
        }
    }

    private static String awaitToast() throws Exception {
        // Any toast ends the wait, so call ShadowToast.reset first when an older toast may still
        // be there.
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static SharedPreferences prefs() {
        // The same file that the app writes through Prefs and that MainActivity reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("loancreditpoint", Context.MODE_PRIVATE);
    }

    private static SignupActivity fillSignup(String name, String mobile, String password, String referral) {
        // setupActivity takes the screen through create, start and resume, so its input fields are
        // ready to fill.
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        signup.nameInput.setText(name);
        signup.mobileInput.setText(mobile);
        signup.passwordInput.setText(password);
        signup.referralInput.setText(referral);
        return signup;
    }

    /** Signs up through the screen and returns the screen that it opens. */
    private static Intent signUp(String mobile, String password) throws Exception {
        // Clears any earlier toast so that only this signup's outcome ends the wait.
        ShadowToast.reset();
        SignupActivity signup = fillSignup("Asha", mobile, password, "FARMSNOW");
        signup.onclick_register(null);
        // Ends on the first started activity or toast; if signup ended in a toast, no activity was
        // started and the result is null.
        await(() -> shadowOf(signup).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        // getNext takes the intent off the shadow's list, while peek in the wait leaves it.
        return shadowOf(signup).getNextStartedActivity();
    }

    @Test(timeout = 30000)
    public void signupRegistersStoresTheUserAndAdsAndOpensTheMainScreen() throws Exception {
        server.answerBusy(1); // the first check_referral answers "9" and is asked again
        Intent next = signUp("9876543210", "secret");

        assertEquals(MainactivityBottom.class.getName(), next.getComponent().getClassName());
        assertEquals("1", prefs().getString("user_id", null));
        assertEquals("9876543210", prefs().getString("mobileno", null));
        assertEquals("Asha", prefs().getString("username", null));
        assertEquals("FARMSNOW", prefs().getString("referral_id", null));
        // Only the prefix of the server-made referral key is fixed.
        assertTrue(prefs().getString("my_referral", "").startsWith("FN"));
        // The device id read from TelephonyManager is stored as well.
        assertEquals("356938035643809", prefs().getString("imei_id", null));
        // The ad and link settings from the answer are stored alongside the user's fields.
        assertEquals("ca-app-pub-3940256099942544/6300978111", prefs().getString("banner_id", null));
        assertEquals("https://t.me/farmsnow_stub", prefs().getString("tele_link", null));
        assertTrue(prefs().getBoolean("islogin", false));
        // The rendom header of the answer is kept in SessionStore; the stub sends 32 characters.
        assertEquals(32, SessionStore.randomKey.length());
    }

    @Test(timeout = 30000)
    public void signupGoesOnWithoutTheDeviceIdAndStopsWithoutThePhonePermission() throws Exception {
        // As on Android 10 and later, the device id is refused although the permission is granted.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Refuses the device id read itself while the runtime permission stays granted.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals(MainactivityBottom.class.getName(), signUp("9876543210", "secret").getComponent().getClassName());
        // An empty string, not null, is stored when the id is refused, and signup still completes.
        assertEquals("", prefs().getString("imei_id", null));

        // Now the permission itself is denied.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SignupActivity signup = fillSignup("Ravi", "9876543211", "secret", "FARMSNOW");
        signup.onclick_register(null);
        // pd must exist by now; the assertion below fails if the dialog is still showing after the
        // 10 s wait.
        await(() -> !signup.pd.isShowing());
        assertFalse(signup.pd.isShowing());
    }

    @Test
    public void signupShowsTheErrorOfTheFirstEmptyFieldAndChecksTheConnection() {
        String[] errors = {"Please Enter Name", "Please Enter Mobile number", "Please Enter Password", "Please Enter Refer code"};
        for (int empty = 0; empty < errors.length; empty++) {
            String[] values = {"Asha", "9876543210", "secret", "FARMSNOW"};
            // A single space is empty after trimming, so it counts as a missing value. Each round
            // blanks one field; for example, empty = 2 blanks the password and expects "Please
            // Enter Password".
            values[empty] = " ";
            SignupActivity signup = fillSignup(values[0], values[1], values[2], values[3]);
            signup.onclick_register(null);
            EditText[] fields = {signup.nameInput, signup.mobileInput, signup.passwordInput, signup.referralInput};
            // The fields before the blank one are filled, so the error has to land on the blank
            // field.
            assertEquals(errors[empty], fields[empty].getError().toString());
            // No toast is shown, because validation stops before the connection check and the
            // request.
            assertNull(ShadowToast.getLatestToast());
        }

        Context app = RuntimeEnvironment.getApplication();
        // Removes the active network from the shadow ConnectivityManager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fillSignup("Asha", "9876543210", "secret", "FARMSNOW").onclick_register(null);
        // Read without await, so the toast is shown at once, before any request is sent.
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test(timeout = 60000)
    public void signupRefusalsShowTheirMessages() throws Exception {
        // An unknown referral code is refused by the server with this message.
        fillSignup("Asha", "9876543210", "secret", "NOSUCHCODE").onclick_register(null);
        assertEquals("Enter Valid Referral Code", awaitToast());

        signUp("9876543210", "secret");
        // A second signup with the same number opens no screen, and the server's refusal is
        // toasted instead.
        assertNull(signUp("9876543210", "other"));
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast());

        // With the server down the request itself fails, while the shadow network still counts as
        // connected.
        server.stop();
        ShadowToast.reset();
        fillSignup("Asha", "9876543211", "secret", "FARMSNOW").onclick_register(null);
        assertEquals("Cannot connect to Internet...Please check your connection!", awaitToast());
    }

    @Test(timeout = 60000)
    public void loginChecksThePasswordAndALaterLaunchSkipsIt() throws Exception {
        // Registers the user on the server, then wipes the local login so that the next screen
        // asks for it.
        signUp("9876543210", "secret");
        // commit, not apply, so the cleared state is on disk before MainActivity reads islogin.
        prefs().edit().clear().commit();

        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        login.mobileInput.setText("9876543210");
        login.passwordInput.setText("wrong");
        login.onclick_login(null);
        // A wrong password gets the server's message through the refused-status branch of
        // loginUser.
        assertEquals("Invalid mobile number or password", awaitToast());

        login.passwordInput.setText("secret");
        login.onclick_login(null);
        // peek leaves the intent in place for the assertion below.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainactivityBottom.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Decrypted from the login answer, since the preferences were cleared after signup.
        assertEquals("Asha", prefs().getString("username", null));

        // islogin is now true, so this launch starts the main screen from onCreate and finishes
        // without showing the form.
        MainActivity relaunch = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MainactivityBottom.class.getName(), shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(relaunch.isFinishing());
    }

    @Test
    public void loginScreenLinksToSignupAndBack() {
        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        login.onclick_register(null);
        // No network is involved here, so no await is needed.
        assertEquals(SignupActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        signup.onclick_login(null);
        assertEquals(MainActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        // The signup screen finishes itself when it goes back to login.
        assertTrue(signup.isFinishing());
    }

    @Test(timeout = 30000)
    public void sslSocketFactoryTrustsOnlyThePinnedCertificate() throws Exception {
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        // The certificate served by the stub, which must pass the factory's check.
        handshake(signup, "stubs/tls/my_cert.p12");
        try {
            // A peer with another certificate must fail the handshake, and SSLHandshakeException
            // is the expected outcome.
            handshake(signup, "src/test/resources/other_cert.p12");
            fail("a peer with another certificate was trusted");
        } catch (javax.net.ssl.SSLHandshakeException expected) {
        }
    }

    /** Connects through the app's socket factory to a local TLS peer that presents the key store's certificate. */
    private static void handshake(SignupActivity signup, String keyStore) throws Exception {
        // Loads the peer's key and certificate from a PKCS12 file.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, "farmsnow".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "farmsnow".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Key managers only: the peer presents its certificate and checks none from the client.
        context.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 picks a free local port, and the peer accepts a single connection.
        try (SSLServerSocket peer = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0)) {
            // The peer accepts and handshakes on its own thread, because accept blocks until the
            // client connects.
            Future<?> accepted = Executors.newSingleThreadExecutor().submit(() -> {
                try (SSLSocket socket = (SSLSocket) peer.accept()) {
                    socket.startHandshake();
                }
                return null;
            });
            // The client uses the app's factory, so its trust manager decides whether the peer's
            // certificate passes; a rejection throws from startHandshake.
            try (SSLSocket client = (SSLSocket) SignupActivity.getSslSocketFactory(signup)
                    .createSocket("127.0.0.1", peer.getLocalPort())) {
                client.startHandshake();
            } finally {
                // Stops the peer's task whether or not the handshake failed; the peer socket
                // closes when the outer try ends.
                accepted.cancel(true);
            }
        }
    }
}
