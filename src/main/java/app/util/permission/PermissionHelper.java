/*
 * Asks for runtime permissions in two steps. request skips any permission already held, shows a
 * popup explaining the missing ones, and asks the system only from that popup's action. The
 * callback waits in a static field until BaseActivity forwards the system's answer to
 * onRequestPermissionsResult, which hands the answer to it once and clears the field. Storage
 * permissions that the running OS version no longer grants count as held.
 */
package app.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.dialog.CommonDialog;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.dialog.PermissionDescPopup;
import com.lm.rolls.an.entity.PermissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: a request first explains each missing permission in PermissionDescPopup,
 * then asks the system. BaseActivity hands the system's answer back here.
 */
public class PermissionHelper {

    /**
     * onRequestPermissionsResult matches this code, and answers carrying any other code are
     * ignored.
     */
    public static final int REQUEST_CODE = 10010;
    /**
     * Holds one waiting request; a second request made before the first is answered replaces this
     * callback.
     */
    public static PermissionCallback mPendingCallback;

    public interface PermissionCallback {
        /**
         * @param needRequest true when the system was asked just now, false when all were held
         */
        void onGranted(boolean needRequest);

        void onDenied();
    }

    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        List<String> missing = getMissingPermissions(activity, permissions);
        if (missing.isEmpty()) {
            // false tells the caller that no system dialog was shown.
            callback.onGranted(false);
            return;
        }
        mPendingCallback = callback;
        // Only the missing permissions are asked for, with one popup row per kind of permission.
        new PermissionDescPopup(activity, getPermissionBeans(missing), () ->
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE)
        ).show();
    }

    /**
     * True when none of the given permissions is missing; skipped storage permissions count as
     * held.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        return getMissingPermissions(context, permissions).isEmpty();
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPendingCallback == null) {
            return;
        }
        PermissionCallback callback = mPendingCallback;
        // Cleared before the callback runs, so a request started inside the callback keeps its own
        // pending callback.
        mPendingCallback = null;
        // An empty result means the request was cancelled.
        boolean granted = grantResults.length > 0;
        // A single denial fails the whole request: results GRANTED and DENIED lead to onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted(true);
        } else {
            callback.onDenied();
        }
    }

    /**
     * 权限被拒绝后引导用户去应用设置中开启
     */
    public static void showDeniedDialog(Activity activity) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setConfirmListener(() -> {
            // The package uri opens this app's own page in the system settings.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        });
        dialog.show();
        dialog.setTitleResId(R.string.permission_denied_title);
        dialog.setContentText(R.string.permission_denied_tips);
        dialog.setConfirmText(R.string.to_open);
    }

    public static List<String> getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Shared storage needs no write permission from API 29 and no read permission from
            // API 33, where the system no longer grants them.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // For example, on API 30 WRITE_EXTERNAL_STORAGE is skipped and never shows up as
                // missing, while READ_EXTERNAL_STORAGE is still checked.
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * One row per kind of permission: read and write storage share the storage row.
     */
    public static List<PermissionBean> getPermissionBeans(List<String> permissions) {
        List<PermissionBean> beans = new ArrayList<>();
        boolean storageAdded = false;
        Context context = MyApp.getContext();
        for (String permission : permissions) {
            PermissionBean bean = new PermissionBean();
            if (Manifest.permission.CAMERA.equals(permission)) {
                bean.resImgId = R.mipmap.ic_permission_camera;
                bean.name = context.getString(R.string.permission_camera_name);
                bean.desc = context.getString(R.string.permission_camera_desc);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                bean.resImgId = R.mipmap.ic_permission_audio;
                bean.name = context.getString(R.string.permission_audio_name);
                bean.desc = context.getString(R.string.permission_audio_desc);
            } else {
                // Any permission other than camera or audio falls into the storage row, and only
                // the first one adds it: CAMERA, READ and WRITE give two rows.
                if (storageAdded) {
                    continue;
                }
                storageAdded = true;
                bean.resImgId = R.mipmap.ic_permission_storage;
                bean.name = context.getString(R.string.permission_storage_name);
                bean.desc = context.getString(R.string.permission_storage_desc);
            }
            beans.add(bean);
        }
        return beans;
    }
}
