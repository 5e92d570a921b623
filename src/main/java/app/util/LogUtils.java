/*
 * Writes messages to logcat under one tag: log writes at info level and debug writes at debug
 * level.
 */
package app.util;

import android.util.Log;

/**
 * Log output under one tag.
 */
public class LogUtils {
    public static final String TAG = "FilmCamera";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
