/*
 * Static wrapper over one private preferences file named "aidraw", with typed getters and setters
 * for strings, booleans and ints. init must run before any other call, because every method uses
 * the static field it sets, and an earlier call throws a NullPointerException. Writes use apply,
 * so memory updates at once and the disk write happens in the background.
 */
package com.valdebex.aidraw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局偏好存储: one SharedPreferences file for the whole app, set up by AppContext.
 */
public class SharedUtil {

    /**
     * Shared by every caller. Running init again only replaces it with the preferences of the same
     * file.
     */
    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences("aidraw", Context.MODE_PRIVATE);
    }

    /** Null when the key is absent. */
    public static String getString(String key) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sharedPreferences.getString(key, null);
    }

    /** A null value removes the key. */
    public static void putString(String key, String value) {
        if (value == null) {
            // Removing the key instead of storing null keeps getString's null meaning "absent".
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key) {
        // Absent keys read as false, so a stored false looks the same as no value.
        return sharedPreferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        // Absent keys read as 0, so a stored 0 cannot be told apart from no value.
        return sharedPreferences.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
