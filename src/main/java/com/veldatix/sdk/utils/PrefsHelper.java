/*
 * Wraps one named SharedPreferences file with a single editor made up front and reused. Each put
 * writes through that editor and commits at once, while the gets read the preferences directly.
 * The constructor or init must run before any get or put.
 */
package com.veldatix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PrefsHelper {
    private Context context;
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private PrefsHelper(Context context, String prefsName) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences(prefsName, Context.MODE_APPEND);
        this.editor = preferences.edit();
    }

    private Map<String, ?> getAll() {
        return preferences.getAll();
    }

    private void init(Context context, String prefsName) {
        this.context = context;
        this.preferences = context.getSharedPreferences(prefsName, Context.MODE_APPEND);
        this.editor = preferences.edit();
    }

    private void putInt(String KEY, int value) {
        editor.putInt(KEY, value);
        editor.commit();
    }

    private void putBoolean(String KEY, Boolean value) {
        // value is unboxed, so a null Boolean throws NullPointerException, as it does in
        // getBoolean.
        editor.putBoolean(KEY, value);
        editor.commit();
    }

    private void putString(String KEY, String value) {
        // A null key writes nothing; putInt and putBoolean have no such check.
        if (KEY == null) {
            return;
        }
        editor.putString(KEY, value);
        editor.commit();
    }

    private int getInt(String KEY, int defaultValue) {
        return preferences.getInt(KEY, defaultValue);
    }

    private String getString(String KEY, String defaultValue) {
        return preferences.getString(KEY, defaultValue);
    }

    private boolean getBoolean(String KEY, Boolean defaultValue) {
        return preferences.getBoolean(KEY, defaultValue);
    }
}
