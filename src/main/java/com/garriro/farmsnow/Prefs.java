/*
 * One-line writes of a single string or boolean preference, each opening and applying its own
 * edit.
 */
package com.garriro.farmsnow;

import android.content.Context;

/** Writes into "loancreditpoint", the preferences file that every screen reads. */
public class Prefs {

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        context.getSharedPreferences("loancreditpoint", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("loancreditpoint", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
