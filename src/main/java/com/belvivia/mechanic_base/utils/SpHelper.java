/*
 * Keeps the app's settings in one private SharedPreferences file and picks the typed put or get
 * from the runtime class of the value or the default. saveData stores Boolean, Integer, Long and
 * Float as those types, removes the key on null, and stores anything else as its toString text;
 * getData mirrors this, so a value is read back by passing a default of the type it was saved as.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvivia.mechanic_base.app.X3MyApp;

/**
 * The app's settings, kept in SharedPreferences; the type of the default tells how a value is read.
 */
public class SpHelper {
    private static final String FILE_NAME = "x3_sp";

    private static SharedPreferences sp() {
        return X3MyApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // A Double or any other object is kept as text, e.g. 2.5d is saved as "2.5".
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object getData(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String, null or any other default type lands here; getData("k", 5.0) reads a string
        // and returns "5.0" when the key is absent.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
