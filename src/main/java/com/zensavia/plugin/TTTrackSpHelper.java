/*
 * Stores boolean flags in one private SharedPreferences file, fetched again through the host Sdk's
 * application on every call, so the values outlive a process restart.
 */
package com.zensavia.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.zensavia.sdk.core.Sdk;

/**
 * Keeps the plug-in's flags in the application's SharedPreferences, so they outlive a restart.
 */
public class TTTrackSpHelper {

    private static final String SP_NAME = "tttrack";

    private static SharedPreferences getSharedPreferences() {
        return Sdk.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk later, so a getBoolean right after
        // already sees the new value.
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }
}
