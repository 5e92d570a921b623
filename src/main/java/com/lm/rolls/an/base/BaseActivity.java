package com.lm.rolls.an.base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.util.StatusBarUtils;
import app.util.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Base of every screen: keeps the RxBus subscriptions until destroy, routes permission results to
 * PermissionHelper and starts intents for a result with a callback.
 */
public class BaseActivity extends FragmentActivity {

    public static final int REQUEST_CODE_RESULT = 20001;

    public List<Subscription> mSubList = new ArrayList<>();
    public ActivityResultCallback<ActivityResult> mResultCallback;

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Subscription subscription : mSubList) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubList.clear();
    }

    /**
     * 标题栏下移状态栏的高度
     */
    public void setTitleBarMarginTop(View titleBar) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        params.topMargin = StatusBarUtils.getStatusBarHeight(this);
        titleBar.setLayoutParams(params);
    }

    /**
     * Starts the intent and hands its result to the callback. Unlike the AndroidX launcher it may
     * be called at any time, also after the activity has started.
     */
    public void registerForActivityResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        mResultCallback = callback;
        startActivityForResult(intent, REQUEST_CODE_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RESULT && mResultCallback != null) {
            ActivityResultCallback<ActivityResult> callback = mResultCallback;
            mResultCallback = null;
            callback.onActivityResult(new ActivityResult(resultCode, data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
