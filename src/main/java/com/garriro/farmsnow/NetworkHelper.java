/*
 * Network helpers shared by the screens: a connectivity check, and a lazily built Volley queue for
 * the whole process that every request is added to.
 */
package com.garriro.farmsnow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetworkHelper {

    /**
     * Created on first use and kept for the life of the process.
     */
    private static RequestQueue requestQueue;

    /** Online when there is an active network, connected or connecting. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null network info means there is no active network, so the answer is false rather than
        // an exception.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /** The one Volley queue of the app. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built on the application context, not the caller's screen; synchronized keeps two
            // first callers from building two queues.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
