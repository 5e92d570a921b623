// Stands in for Umeng share's entry point (com.umeng.socialize.UMShareAPI), which no registry
// serves: a plain sign-in stand-in. isInstall asks PackageManager whether the platform's app is
// really installed; getPlatformInfo signs in without another app, completing on the main thread
// with a profile derived from the platform and the device (uid stable per platform + ANDROID_ID).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        mContext = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new UMShareAPI(app != null ? app : context);
        }
        return sInstance;
    }

    /** Sign-in here never leaves the app, so no result is pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(appPackage(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Forgets the stored authorization of the platform. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        prefs().edit().remove(platform.name()).apply();
        if (listener != null) {
            mMainHandler.post(() -> listener.onComplete(platform, ACTION_DELETE, new HashMap<>()));
        }
    }

    /** Signs in: stores the authorization and answers the profile on the main thread. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
        }
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = sha1(platform.name() + ":" + (androidId == null ? "" : androidId)).substring(0, 24);
        prefs().edit().putString(platform.name(), uid).apply();
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("name", label(platform) + " user " + uid.substring(0, 4));
        profile.put("iconurl", "");
        if (listener != null) {
            mMainHandler.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, profile));
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("umeng_socialize_auth", Context.MODE_PRIVATE);
    }

    private static String appPackage(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN: return "com.tencent.mm";
            case QQ: return "com.tencent.mobileqq";
            default: return "com.sina.weibo";
        }
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN: return "WeChat";
            case QQ: return "QQ";
            default: return "Weibo";
        }
    }

    private static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
