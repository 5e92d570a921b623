package com.lm.rolls.an;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppLifecycleTracker;
import app.util.AppSetup;

/**
 * The application: holds the context and a main-thread handler for the static helpers.
 */
public class MyApp extends Application {

    public static Context mContext;
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    // 退出会员页挽留弹窗每个进程只展示一次
    public static boolean mIsShowedBackVipLimitTimeDialogView;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        // Does nothing until the privacy policy was agreed to on an earlier launch.
        AppSetup.initAfterPrivacy();
    }

    public static Context getContext() {
        return mContext;
    }

    public static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }
}
