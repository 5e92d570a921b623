/*
 * Signs a user in with a WeChat, QQ or Weibo account through UMShareAPI, then with the backend. A
 * button tap starts getPlatformInfo; its onComplete hands the platform's user data to
 * requestLogin, which posts uid, name and avatar through ApiClient. On success the user fields go
 * to PrefUtils, LoginEvent and VipStateEvent are posted and the screen closes. The request's
 * subscription goes into mSubList, so BaseActivity's onDestroy cancels it if the screen closes
 * first.
 */
package com.lm.rolls.an.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.ApiClient;
import app.api.RequestBuilder;
import app.ui.dialog.LoadingDialogs;
import app.util.AppEnv;
import app.util.LogUtils;
import app.util.PrefUtils;
import app.util.ToastUtils;
import app.util.bus.LoginEvent;
import app.util.bus.RxBus;
import app.util.bus.VipStateEvent;

import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * LoginActivity
 * 登录：微信 / QQ / 微博授权，再登录后台
 */
public class LoginActivity extends BaseActivity {

    public View mTitleBarView;
    public TextView mTitleNameTV;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mTitleBarView = findViewById(R.id.rl_title_bar);
        mTitleNameTV = findViewById(R.id.tv_title_name);
        setTitleBarMarginTop(mTitleBarView);
        mTitleNameTV.setVisibility(View.VISIBLE);
        mTitleNameTV.setText(R.string.login);
        findViewById(R.id.rl_back).setOnClickListener((view) -> finish());
        findViewById(R.id.tv_login_wechat).setOnClickListener((view) -> onClickLogin(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.tv_login_qq).setOnClickListener((view) -> onClickLogin(SHARE_MEDIA.QQ));
        findViewById(R.id.tv_login_weibo).setOnClickListener((view) -> onClickLogin(SHARE_MEDIA.SINA));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI receives the platform authorization screen's result only through this
        // forward, and that result is what drives the listener passed to getPlatformInfo.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void onClickLogin(SHARE_MEDIA platform) {
        // Drops repeated taps so one press does not start several authorization flows.
        if (!AppEnv.isValidClick()) {
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                requestLogin(platform, data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Only an error shows a toast; onStart and onCancel do nothing, so a cancelled
                // authorization just leaves the user on this screen.
                ToastUtils.show(R.string.login_fail);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * 后台登录：存用户信息，通知各页面，返回
     */
    private void requestLogin(SHARE_MEDIA platform, Map<String, String> data) {
        Map<String, Object> map = new HashMap<>();
        // name() sends the enum constant's name, so the backend sees WEIXIN, QQ or SINA.
        map.put("platform", platform.name());
        map.put("uid", data.get("uid"));
        map.put("userName", data.get("name"));
        map.put("userImg", data.get("iconurl"));
        // Both the success and the error branch dismiss this dialog.
        final Dialog showDialog = LoadingDialogs.showLoadingWithFlag(this, false);
        // Work runs on the IO scheduler and results come back on the main thread, where the prefs
        // writes, toasts and finish happen.
        mSubList.add(ApiClient.getInstance().login(RequestBuilder.build(map))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(loginEntity -> {
                    showDialog.dismiss();
                    // busCode "0" marks success; any other code shows busMsg when it is not empty
                    // and otherwise ends quietly with the screen still open.
                    if (TextUtils.equals("0", loginEntity.busCode)) {
                        PrefUtils.put("user_id", loginEntity.data.userId);
                        PrefUtils.put("user_name", loginEntity.data.userName);
                        PrefUtils.put("user_img", loginEntity.data.userImg);
                        // The prefs are written before the events are posted, so subscribers that
                        // read them see the new user and VIP state.
                        PrefUtils.put("is_pro", loginEntity.data.vip);
                        RxBus.getInstance().post(new LoginEvent());
                        RxBus.getInstance().post(new VipStateEvent());
                        ToastUtils.show(R.string.login_success);
                        finish();
                    } else if (!TextUtils.isEmpty(loginEntity.busMsg)) {
                        ToastUtils.show(loginEntity.busMsg);
                    }
                }, throwable -> {
                    showDialog.dismiss();
                    // Network and parsing failures both end here with the same generic toast.
                    ToastUtils.showNetworkError();
                    LogUtils.log("requestLogin error:" + throwable);
                }));
    }
}
