/*
 * The app's start on this machine: Robolectric stands in for the Android device that hosts the app.
 * It starts the stub API server, does the host's part (Firebase's init provider, the phone-state
 * permission, a device id and Android id) and launches MainActivity, then prints the screen that shows.
 * Run: mvn -q test -Dtest=AppStart
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garriro.farmsnow.MainActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Does what the device does before the app runs; returns the running API server. */
    public static ApiServer startHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.garriro.farmsnow.firebaseinitprovider");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Fixed device and Android ids, where a real device reports its own.
        telephony.setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        return new ApiServer().start();
    }

    @Test
    public void start() throws Exception {
        ApiServer server = startHost();
        try {
            Activity activity = Robolectric.setupActivity(MainActivity.class);
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
