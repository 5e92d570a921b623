/*
 * Reads and writes typed values in one private SharedPreferences file, choosing the typed call
 * from the runtime type of the value or default. The typed getters cast the Object returned by get
 * back to the type of their default.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lm.rolls.an.MyApp;

/**
 * The app's settings in one SharedPreferences file. Keys are snake_case.
 */
public class PrefUtils {

    public static final String PREF_NAME = "app_prefs";

    public static SharedPreferences getPrefs() {
        return MyApp.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value typed like the default: an Integer default gives an Integer, and so
     * on. An unsupported default type is returned as is.
     */
    public static Object get(String key, Object defValue) {
        SharedPreferences prefs = getPrefs();
        if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        }
        // Any other default type, null included, skips the file and returns the default unchanged.
        return defValue;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text. A null value goes to putString, which
            // removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after this already sees the value.
        editor.apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static String getString(String key, String defValue) {
        return (String) get(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return (Boolean) get(key, defValue);
    }

    public static int getInt(String key) {
        return (Integer) get(key, 0);
    }

    public static long getLong(String key) {
        // The 0L default makes get take the Long branch. A plain 0 would take the Integer branch,
        // and the cast to Long would fail.
        return (Long) get(key, 0L);
    }
}
