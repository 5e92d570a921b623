/*
 * A bottom-anchored dialog that describes how to unlock one film reel and runs the matching unlock
 * action. bindFilter stores a HomeFilterBean and sets the reel name, image, requirement text and
 * button label from its unlockType. The unlock button then dispatches on that same unlockType:
 * setup and pro open activities, while feedback and share set a preference flag and post an
 * UnlockEvent on RxBus. Every action first requires a logged-in user and otherwise does nothing.
 * Views are bound in onCreate, so bindFilter must be called after the dialog is shown, and it must
 * run before the unlock button is tapped or filterBean is null.
 */
package com.lm.rolls.an.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppEnv;
import app.util.AppUtils;
import app.util.DensityUtils;
import app.util.PrefUtils;
import app.util.permission.PermissionHelper;
import app.util.bus.RxBus;
import app.util.bus.UnlockEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.R;
import com.lm.rolls.an.activity.SetupActivity;
import com.lm.rolls.an.activity.UnlockProActivity;
import com.lm.rolls.an.entity.HomeFilterBean;

public class ReelUnlockDialog extends Dialog {
    @BindView(R.id.tv_unlock_name)
    public TextView mUnlockNameTV;
    @BindView(R.id.tv_unlock_type)
    public TextView mUnlockTypeTV;
    @BindView(R.id.tv_unlock)
    public TextView mUnlockTV;
    @BindView(R.id.iv_img)
    public ImageView mImgIV;

    /**
     * Set only by bindFilter. performUnlock reads it, so it must be non-null by the time tv_unlock
     * is tapped.
     */
    public HomeFilterBean filterBean;

    public ReelUnlockDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Kept separately from getContext() because the share path casts it to Activity for the
     * permission request.
     */
    public Context context;

    @OnClick({R.id.tv_cancel, R.id.tv_unlock})
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
            this.dismiss();
            break;
            case R.id.tv_unlock:
                performUnlock();
                break;
        }
    }

    // unlock type: 2 setup, 4 share, 5 feedback, 3 and 6-13 pro
    private void performUnlock() {
        // Types outside the listed cases fall through to default, so the tap does nothing and the
        // dialog stays open.
        switch (filterBean.unlockType) {
            case 5:
                unlockByFeedback();
                break;
            case 4:
                unlockByShare();
                break;
            case 2:
                unlockBySetup();
                break;
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                unlockByPro();
                break;
            default:
                break;
        }
    }

    private void unlockByFeedback() {
        if (!AppEnv.isLoggedIn()) {
            return;
        }

        // Only a status of 0 unlocks. Any other value leaves the flag unset and the dialog open.
        int status = AppEnv.getFeedbackStatus(context);
        if (status == 0) {
            PrefUtils.put("is_feedback_lock", true);
            RxBus.getInstance().post(new UnlockEvent());

            dismiss();
        }
    }

    private void unlockByPro() {
        if (!AppEnv.isLoggedIn()) {
            return;
        }
        // The dialog is dismissed before UnlockProActivity starts, so it is gone when the user
        // returns.
        dismiss();
        getContext().startActivity(new Intent(getContext(), UnlockProActivity.class));
    }

    private void unlockByShare() {
        if (!AppEnv.isLoggedIn()) {
            return;
        }
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The cast requires this dialog to have been built with an Activity; any other Context
        // throws ClassCastException here.
        PermissionHelper.request((Activity) context, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean allGranted) {
                // Only a share status of 0 persists is_share_lock and notifies subscribers. A
                // denied permission reaches the empty onDenied and nothing happens.
                int status = AppUtils.shareBySystem(context);
                if (status == 0) {
                    PrefUtils.put("is_share_lock", true);
                    RxBus.getInstance().post(new UnlockEvent());

                    ReelUnlockDialog.this.dismiss();
                }
            }

            @Override
            public void onDenied() {

            }
        }, perms);
    }

    private void unlockBySetup() {
        if (!AppEnv.isLoggedIn()) {
            return;
        }
        // Unlike the pro path, the setup activity is started before the dialog is dismissed.
        context.startActivity(new Intent(context, SetupActivity.class));
        dismiss();
    }

    @SuppressLint("StringFormatInvalid")
    public void bindFilter(HomeFilterBean filterBean) {
        this.filterBean = filterBean;
        String unlock = getContext().getString(R.string.unlock);
        String content = unlock + " " + filterBean.reelModel;
        mUnlockNameTV.setText(content);

        // The photo count is read on every bind, but it is only formatted into the text for types
        // 3 and 6 to 12.
        int count = PrefUtils.getInt("shoot_photo_count");
        String snapshot = getContext().getString(R.string.currently_taken_film);
        mImgIV.setImageResource(filterBean.reelId);
        // unlockTypeId is a string resource id taken from the bean, and it is used as the base
        // requirement text.
        String string = getContext().getString(filterBean.unlockTypeId);
        String unlock_now = getContext().getString(R.string.join_pro_and_unlock_now);
        switch (filterBean.unlockType) {
            case 5:
                unlock_now = getContext().getString(R.string.to_feedback);
                break;
            case 4:
                unlock_now = getContext().getString(R.string.share);
                break;
            case 2:
                unlock_now = getContext().getString(R.string.to_open);
                break;
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                // For example, a count of 4 appends a second line, the currently_taken_film string
                // formatted with 4. Type 13 is absent from this switch, so it gets the pro button
                // label without that line.
                String shot = String.format(snapshot, count);
                string += "\n" + shot;
                break;
            default:
                break;
        }
        mUnlockTypeTV.setText(string);
        mUnlockTV.setText(unlock_now);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reel_unlock);
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // The window sits 60dp above the bottom edge, slightly lower than the invite dialog's
        // 65dp.
        attr.y = DensityUtils.dpToPx(60.0F);
        attr.gravity = Gravity.BOTTOM;
        window.setAttributes(attr);
        window.setBackgroundDrawableResource(R.drawable.shape_radius_10_white_bg);
    }

    /**
     * This and the next constructor also keep the context, so the share path's Activity cast works
     * for every constructor.
     */
    public ReelUnlockDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ReelUnlockDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
}
