package app.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lm.rolls.an.MyApp;

import java.util.UUID;

/**
 * Screen size and device identity.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return MyApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MyApp.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Tablets and other screens at least 600dp wide on their short side.
     */
    public static boolean isLargeScreen() {
        return MyApp.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * ANDROID_ID, or a random id kept in the prefs where the system gives none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String deviceId = Settings.Secure.getString(MyApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PrefUtils.getString("device_id", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                PrefUtils.put("device_id", deviceId);
            }
        }
        return deviceId;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
