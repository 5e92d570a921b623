package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import app.buildinfo.BuildConfig;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;

/**
 * The app's state and environment: VIP and login from the prefs, click debounce, build and device
 * facts, and the system services the screens call.
 */
public class AppEnv {

    public static final long CLICK_INTERVAL = 500;
    public static long mLastClickTime;

    public static boolean isVip() {
        return PrefUtils.getBoolean("is_pro", false);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }

    public static String getUserId() {
        return PrefUtils.getString("user_id", "");
    }

    /**
     * False for a click within 500 ms of the last accepted one.
     */
    public static boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }

    public static String getChannel() {
        return BuildConfig.FLAVOR;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? android.app.Application.getProcessName() : null;
    }

    /**
     * 日期水印：设置中选中的水印
     */
    public static String getWatermarkText() {
        return WatermarkManager.getWatermarkList().get(PrefUtils.getInt("watermark_num")).text;
    }

    public static void scanFiles(String[] paths) {
        MediaScannerConnection.scanFile(MyApp.getContext(), paths, null, null);
    }

    /**
     * Opens the app's page in the app market. 0 when a market took it, 1 when none is installed.
     */
    public static int openAppMarket(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(R.string.no_app_market);
            return 1;
        }
    }

    /**
     * Feedback is given by rating the app in the market: 0 once the market page opened.
     */
    public static int getFeedbackStatus(Context context) {
        return openAppMarket(context);
    }
}
