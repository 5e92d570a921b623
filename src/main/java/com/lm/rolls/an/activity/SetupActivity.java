/*
 * Runs the settings screen: the user header, VIP state, a shot-photo counter, three on/off
 * switches stored in PrefUtils, and entries for feedback, sharing, web pages, logout and account
 * deletion. onCreate binds the views, then fills them in order: initUI sets visibility from online
 * params, initData draws VIP state and switch prefs, initRxBus subscribes so a VipStateEvent
 * reruns initData and a LoginEvent reruns initLoginData, and initLoginData fills the header.
 * Logout and account deletion both clear "user_id" and "is_pro" and post a VipStateEvent, the
 * event initRxBus listens for. Clicks arrive through one ButterKnife handler and are passed to
 * per-action methods, most guarded by AppEnv.isValidClick.
 */
package com.lm.rolls.an.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.ApiClient;
import app.api.RequestBuilder;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.LoadingDialogs;
import app.ui.dialog.WatermarkPopupWindow;
import app.util.AppEnv;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.OnlineParams;
import app.util.PrefUtils;
import app.util.ShareUtils;
import app.util.ToastUtils;
import app.util.WatermarkManager;
import app.util.permission.PermissionHelper;
import app.util.bus.LoginEvent;
import app.util.bus.RxBus;
import app.util.bus.UnlockEvent;
import app.util.bus.VipStateEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.R;
import com.lm.rolls.an.adapter.WatermarkAdapter;
import com.lm.rolls.an.base.BaseActivity;
import com.lm.rolls.an.entity.WatermarkBean;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * 设置页面
 */
public class SetupActivity extends BaseActivity {

    /**
     * Root layout used as the anchor view when the watermark popup is shown.
     */
    @BindView(R.id.rl_setup_root)
    public RelativeLayout mRootViewRL;
    @BindView(R.id.iv_user_img)
    public ImageView mUserImgIV;
    @BindView(R.id.tv_user_name)
    public TextView mUserNameTV;
    @BindView(R.id.tv_user_brief)
    public TextView mUserBriefTV;
    @BindView(R.id.iv_login_arrow)
    public ImageView mLoginArrowIV;

    /**
     * This row and mProUnlockNow are shown one at a time: this one for VIP users, the other for
     * everyone else, as set in initData.
     */
    @BindView(R.id.ll_all_unlocked)
    public LinearLayout mAllUnlocked;
    @BindView(R.id.rl_pro_unlock_now)
    public RelativeLayout mProUnlockNow;
    @BindView(R.id.tv_photo_count)
    public TextView mPhotoCount;

    /**
     * Each switch icon is drawn by setSwitchUI from a boolean pref, both at start-up and after
     * every toggle.
     */
    @BindView(R.id.iv_switch_take_photos_sound)
    public ImageView mSwitchTakePhotosSound;
    @BindView(R.id.iv_switch_save_origin_pic)
    public ImageView mSwitchSaveOriginPic;
    @BindView(R.id.iv_switch_grid)
    public ImageView mSwitchGrid;
    @BindView(R.id.ll_switch_watermark)
    public LinearLayout mSwitchWatermarkIV;

    /**
     * Invite row stays hidden unless the online params enable it and give both a title and a
     * description.
     */
    @BindView(R.id.rl_invite_friends)
    public RelativeLayout mInviteFriendsRL;
    @BindView(R.id.tv_invite_title)
    public TextView mInviteTitleTV;
    @BindView(R.id.tv_invite_desc)
    public TextView mInviteDescTV;

    @BindView(R.id.tv_feedback)
    public TextView mFeedBackTV;

    @BindView(R.id.rl_title_bar)
    public View mTitleBarView;
    @BindView(R.id.tv_title_name)
    public TextView mTitleBarName;

    /**
     * Created on the first watermark click and reused for later clicks, so the adapter listener is
     * only built once.
     */
    public WatermarkPopupWindow mWatermarkPopupWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Binding must come before the init calls, because each of them reads the @BindView
        // fields.
        ButterKnife.bind(this);
        initUI();
        initData();
        initRxBus();
        initLoginData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share API so share and authorization flows it started can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every id here must also have a case in the switch below, or its click is ignored;
     * ll_all_unlocked and tv_unlock_now share one action. Back and the watermark row skip the
     * isValidClick guard that the other actions use.
     */
    @OnClick({R.id.rl_back, R.id.ll_login, R.id.tv_feedback, R.id.tv_share_app, R.id.tv_microblog, R.id.tv_red_book
            , R.id.tv_about, R.id.ll_all_unlocked, R.id.tv_encourage
            , R.id.iv_switch_save_origin_pic, R.id.iv_switch_take_photos_sound, R.id.iv_switch_grid
            , R.id.ll_switch_watermark, R.id.tv_exit_login, R.id.rl_invite_friends
            , R.id.tv_unlock_now, R.id.tv_logout_account})
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_login:
                onClickLogin();
                break;
            case R.id.tv_feedback:
                onClickFeedback();
                break;
            case R.id.tv_share_app:
                onClickShareApp();
                break;
            case R.id.tv_microblog:
                onClickMicroblog();
                break;
            case R.id.tv_red_book:
                onClickRedBook();
                break;
            case R.id.tv_about:
                onClickAbout();
                break;
            case R.id.ll_all_unlocked:
            case R.id.tv_unlock_now:
                onClickProUnlock();
                break;
            case R.id.tv_encourage:
                onClickEncourage();
                break;
            case R.id.iv_switch_save_origin_pic:
                onClickSaveOriginPic();
                break;
            case R.id.iv_switch_take_photos_sound:
                onClickTakePhotosSound();
                break;
            case R.id.iv_switch_grid:
                onClickGrid();
                break;
            case R.id.ll_switch_watermark:
                onClickWatermarkDialog();
                break;
            case R.id.tv_exit_login:
                exitLogin();
                break;
            case R.id.tv_logout_account:
                logoutAccount();
                break;
            case R.id.rl_invite_friends:
                showShareDialog();
                break;
        }
    }

    private void onClickLogin() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        // A logged-in user tapping the header gets no response; only logged-out users are sent to
        // login.
        if (!AppEnv.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void initUI() {
        setTitleBarMarginTop(mTitleBarView);
        mTitleBarName.setVisibility(View.VISIBLE);
        if (OnlineParams.isInviteEnabled()) {
            String inviteFriendTitle = OnlineParams.getInviteTitle();
            String inviteFriendDesc = OnlineParams.getInviteDesc();
            // Both strings must be non-empty; if either is empty the row is hidden, the same as
            // when invites are disabled.
            if (!TextUtils.isEmpty(inviteFriendTitle) && !TextUtils.isEmpty(inviteFriendDesc)) {
                mInviteFriendsRL.setVisibility(View.VISIBLE);
                mInviteTitleTV.setText(inviteFriendTitle);
                mInviteDescTV.setText(inviteFriendDesc);
            } else {
                mInviteFriendsRL.setVisibility(View.GONE);
            }
        } else {
            mInviteFriendsRL.setVisibility(View.GONE);
        }

        // Feedback entry visibility follows the online param so it can be turned off without a
        // release.
        if (OnlineParams.isFeedbackHidden()) {
            mFeedBackTV.setVisibility(View.GONE);
        } else {
            mFeedBackTV.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        if (AppEnv.isVip()) {
            mProUnlockNow.setVisibility(View.GONE);
            mAllUnlocked.setVisibility(View.VISIBLE);
        } else {
            mProUnlockNow.setVisibility(View.VISIBLE);
            mAllUnlocked.setVisibility(View.GONE);
        }
        // The count is concatenated into a String because TextView.setText(int) would treat the
        // number as a string resource id.
        int photoCount = PrefUtils.getInt("shoot_photo_count");
        mPhotoCount.setText("" + photoCount);

        // Each switch reads as off when its pref has never been written.
        boolean saveOriginPicSwitch = PrefUtils.getBoolean("save_origin_pic_switch", false);
        setSwitchUI(mSwitchSaveOriginPic, saveOriginPicSwitch);

        boolean takePhotosSoundSwitch = PrefUtils.getBoolean("take_photos_sound_switch", false);
        setSwitchUI(mSwitchTakePhotosSound, takePhotosSoundSwitch);

        boolean griddingSwitch = PrefUtils.getBoolean("gridding_switch", false);
        setSwitchUI(mSwitchGrid, griddingSwitch);
    }

    private void initRxBus() {
        // Subscriptions go into mSubList from BaseActivity, which holds them for the activity's
        // lifetime.
        mSubList.add(RxBus.getInstance().toObservable(VipStateEvent.class)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(vipStateEvent -> onVipStateChange()));
        mSubList.add(RxBus.getInstance().toObservable(LoginEvent.class)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> onLoginEvent()));
    }

    /**
     * Draws the header from login state: logged-out users get the default avatar, the login prompt
     * and an arrow; logged-in users get the stored name and image, each with its own fallback.
     */
    private void initLoginData() {
        if (!AppEnv.isLoggedIn()) {
            mUserImgIV.setImageResource(R.mipmap.ic_default_head_img);
            mUserNameTV.setText(R.string.goto_login_register);
            mLoginArrowIV.setVisibility(View.VISIBLE);
        } else {
            mLoginArrowIV.setVisibility(View.GONE);
            String userName = PrefUtils.getString("user_name", "");
            if (TextUtils.isEmpty(userName)) {
                // A missing stored name is replaced by this literal text rather than left blank.
                userName = "User name is empty";
            }
            mUserNameTV.setText(userName);
            String userImg = PrefUtils.getString("user_img", "");
            if (TextUtils.isEmpty(userImg)) {
                mUserImgIV.setImageResource(R.mipmap.ic_default_head_img);
            } else {
                ImageLoader.load(this, userImg, mUserImgIV);
            }
        }
    }

    private void onLoginEvent() {
        initLoginData();
    }

    private void onVipStateChange() {
        initData();
    }

    private void onClickFeedback() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        // Storage permissions are requested before feedback opens; if they are denied, onDenied is
        // empty and the screen just stays where it is.
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean granted) {
                // The granted flag is not checked, so feedback opens whenever this callback runs.
                startActivity(new Intent(SetupActivity.this, FeedbackActivity.class));
            }

            @Override
            public void onDenied() {
            }
        }, permissions);
    }

    private void onClickShareApp() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        ShareUtils.share(this, ShareUtils.SHARE_APP);
    }

    private void onClickEncourage() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        // The market opens on every tap; the unlock below happens once.
        AppEnv.openAppMarket(this);
        // First tap sets "is_feedback_lock" and posts an UnlockEvent; once the flag is true later
        // taps only open the market. The flag is set whether or not the market actually opened.
        if (!PrefUtils.getBoolean("is_feedback_lock", false)) {
            PrefUtils.put("is_feedback_lock", true);
            RxBus.getInstance().post(new UnlockEvent());
        }
    }

    private void onClickMicroblog() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        // Opens the shared web view with this page's HTML string resource.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("intent_web_html", getString(R.string.setup_weibo_html));
        // The title is passed as text, which WebViewActivity reads as a string extra.
        intent.putExtra("intent_web_title_name", getString(R.string.microblog));
        startActivity(intent);
    }

    private void onClickRedBook() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        // Same web view flow as the microblog entry, with a different HTML resource and title.
        intent.putExtra("intent_web_html", getString(R.string.setup_xiaohongshu_html));
        intent.putExtra("intent_web_title_name", getString(R.string.red_book));
        startActivity(intent);
    }

    private void onClickAbout() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void onClickProUnlock() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        startActivity(new Intent(this, UnlockProActivity.class));
    }

    private void onClickSaveOriginPic() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        // Toggle pattern used by all three switches: read the pref, invert it, write it back,
        // redraw the icon. Example: stored false becomes true, is saved, and the icon shows on.
        boolean saveOriginPicSwitch = PrefUtils.getBoolean("save_origin_pic_switch", false);
        saveOriginPicSwitch = !saveOriginPicSwitch;
        PrefUtils.put("save_origin_pic_switch", saveOriginPicSwitch);
        setSwitchUI(mSwitchSaveOriginPic, saveOriginPicSwitch);
    }

    private void onClickTakePhotosSound() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        boolean takePhotosSoundSwitch = PrefUtils.getBoolean("take_photos_sound_switch", false);
        takePhotosSoundSwitch = !takePhotosSoundSwitch;
        PrefUtils.put("take_photos_sound_switch", takePhotosSoundSwitch);
        setSwitchUI(mSwitchTakePhotosSound, takePhotosSoundSwitch);
    }

    private void onClickGrid() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        boolean gridding = PrefUtils.getBoolean("gridding_switch", false);
        gridding = !gridding;
        PrefUtils.put("gridding_switch", gridding);
        // Both keys are written with the same value so they stay in step.
        PrefUtils.put("is_gridding", gridding);
        setSwitchUI(mSwitchGrid, gridding);
    }

    private void onClickWatermarkDialog() {
        if (mWatermarkPopupWindow == null) {
            mWatermarkPopupWindow = new WatermarkPopupWindow(new WatermarkAdapter.OnWatermarkClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Clears markSwitch on every bean in WatermarkManager's list, then sets it on
                    // the tapped position, so exactly one watermark ends up selected. Example:
                    // tapping position 2 leaves only index 2 on. The beans are changed in place,
                    // so anything else reading that list sees the new choice.
                    for (WatermarkBean bean : WatermarkManager.getWatermarkList()) {
                        bean.markSwitch = false;
                    }
                    WatermarkManager.getWatermarkList().get(position).markSwitch = true;
                    // Redraws the popup so the switch state shown matches the list just changed.
                    mWatermarkPopupWindow.refresh();
                }
            });
        }
        mWatermarkPopupWindow.show(this, mRootViewRL);
    }

    private void setSwitchUI(ImageView switchIV, boolean isOn) {
        switchIV.setImageResource(isOn ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    private void exitLogin() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        // Login is checked here by stored user id, not by AppEnv.isLoggedIn as in onClickLogin.
        if (TextUtils.isEmpty(AppEnv.getUserId())) {
            ToastUtils.show(R.string.not_logged_in);
            return;
        }

        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setConfirmListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Logout is only local: the id and pro flag are cleared, the VipStateEvent redraws
                // the unlock rows through initData, and initLoginData redraws the header.
                PrefUtils.put("user_id", "");
                PrefUtils.put("is_pro", false);
                RxBus.getInstance().post(new VipStateEvent());
                ToastUtils.show(R.string.logged_out);
                initLoginData();
            }
        });
        commonDialog.show();
        commonDialog.setTitleResId(R.string.logout_tips);
    }

    /**
     * Deletes the account on the server once the user confirms; nothing changes locally until the
     * request succeeds.
     */
    private void logoutAccount() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        if (TextUtils.isEmpty(AppEnv.getUserId())) {
            ToastUtils.show(R.string.not_logged_in);
            return;
        }

        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setConfirmListener(new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                requestLogOff();
            }
        });
        commonDialog.show();
        commonDialog.setConfirmText(R.string.log_off);
        commonDialog.setTitleResId(R.string.log_off_tips);
    }

    private void requestLogOff() {
        // The loading dialog stays up until the success or error branch dismisses it.
        final Dialog showDialog = LoadingDialogs.showLoadingWithFlag(this, false);
        // Sends an empty parameter map through RequestBuilder; the request runs on the IO
        // scheduler and the result comes back on the main thread so views can be touched.
        ApiClient.getInstance().logOff(RequestBuilder.build(new HashMap<>()))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resultEntity -> {
                    showDialog.dismiss();
                    // A busCode of "0" means success: local login data is cleared, the Umeng
                    // authorizations for WeChat, QQ and Sina are removed so the next login asks
                    // again, and the header is redrawn.
                    if (TextUtils.equals("0", resultEntity.busCode)) {

                        //清除数据
                        PrefUtils.put("user_id", "");
                        PrefUtils.put("is_pro", false);
                        RxBus.getInstance().post(new VipStateEvent());

                        //清除微信信息
                        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
                        //清除QQ的信息
                        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, null);
                        //清除微博的信息
                        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, null);

                        ToastUtils.show(R.string.log_off_ed);
                        initLoginData();

                    } else {
                        // On a non-zero code the server message is shown only if one was sent;
                        // otherwise the failure passes silently.
                        if (!TextUtils.isEmpty(resultEntity.busMsg)) {
                            ToastUtils.show(resultEntity.busMsg);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // The dialog is dismissed on error too, so a network failure does not leave
                    // the loading overlay in place.
                    showDialog.dismiss();
                    ToastUtils.showNetworkError();
                    LogUtils.log("requestLogOff error:" + throwable);
                });
    }

    private void showShareDialog() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        // Invites need a user id; without one the user is sent to login, and the invite share is
        // not opened.
        if (TextUtils.isEmpty(AppEnv.getUserId())) {
            //未登录，先引导登录
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        ShareUtils.shareInvite(this);
    }

    private void onClickShareAppBySystem() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean granted) {
                // Only when shareBySystem returns 0 is the share unlock granted, once, through the
                // "is_share_lock" flag and an UnlockEvent, the same pattern as onClickEncourage.
                if (AppUtils.shareBySystem(SetupActivity.this) == 0) {
                    if (!PrefUtils.getBoolean("is_share_lock", false)) {
                        PrefUtils.put("is_share_lock", true);
                        RxBus.getInstance().post(new UnlockEvent());
                    }
                }
            }

            @Override
            public void onDenied() {
            }
        }, permissions);
    }
}
