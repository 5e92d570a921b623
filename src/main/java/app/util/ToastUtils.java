/*
 * Shows toasts through the app context and keeps the last one in mToast, so each new toast first
 * cancels the one still showing.
 */
package app.util;

import android.widget.Toast;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;

/**
 * One toast at a time: a new one replaces the one showing.
 */
public class ToastUtils {

    public static Toast mToast;

    public static void show(int resId) {
        show(MyApp.getContext().getString(resId));
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        cancelToast();
        // The app context lets any caller show a toast without holding an activity.
        mToast = Toast.makeText(MyApp.getContext(), text, duration);
        mToast.show();
    }

    public static void showNetworkError() {
        show(R.string.network_error);
    }

    public static void showError() {
        show(R.string.request_error);
    }

    public static void showChannelToast(String channel) {
        // Puts the channel into the channel_toast format string.
        show(MyApp.getContext().getString(R.string.channel_toast, channel));
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            // Setting mToast to null makes a second cancel do nothing.
            mToast = null;
        }
    }
}
