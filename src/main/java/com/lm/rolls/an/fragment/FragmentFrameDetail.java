/*
 * Shows a detail page for one frame, chosen by name. onCreateView reads the name from the
 * arguments, binds the views and moves the large image below the status bar. It then fills the
 * views from the matching entry of FrameDataProvider's list and subscribes to VIP events. The
 * bottom unlock bar starts hidden when the frame is free or the user is VIP, and later
 * VipStateEvents toggle it. Tapping unlock opens UnlockProActivity, but only for non-VIP users.
 */
package com.lm.rolls.an.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.util.AppEnv;
import app.util.FontUtils;
import app.util.FrameDataProvider;
import app.util.StatusBarUtils;
import app.util.bus.RxBus;
import app.util.bus.VipStateEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.R;
import com.lm.rolls.an.activity.UnlockProActivity;
import com.lm.rolls.an.base.BaseFragment;
import com.lm.rolls.an.entity.HomeFrameBean;

import rx.android.schedulers.AndroidSchedulers;

public class FragmentFrameDetail extends BaseFragment {

    /**
     * Argument key written by newInstance and read back in onCreateView.
     */
    public static final String KEY_FRAME_NAME = "key_frame_name";
    @BindView(R.id.iv_frame_big_img)
    public ImageView mFrameBigImgIV;

    @BindView(R.id.iv_frame)
    public ImageView mFrameImgIV;

    @BindView(R.id.tv_frame_name)
    public TextView mFrameNameTV;

    @BindView(R.id.ll_bottom_layout)
    public View mBottomLayout;

    @BindView(R.id.tv_unlock_type)
    public TextView mUnlockTypeTV;

    public HomeFrameBean mFrameBean;
    public String mFrameName;

    /**
     * The name is matched against frameName in FrameDataProvider's list; a null or unknown name
     * leaves the views unfilled.
     */
    public static Fragment newInstance(String frameName) {

        Bundle args = new Bundle();
        args.putString(KEY_FRAME_NAME, frameName);

        FragmentFrameDetail fragment = new FragmentFrameDetail();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getArguments() is non-null only when the fragment was built by newInstance.
        mFrameName = getArguments().getString(KEY_FRAME_NAME);
        View view = inflater.inflate(R.layout.fragment_frame_detail, null);
        ButterKnife.bind(this, view);

        // The cast needs a parent that gives MarginLayoutParams. The margin moves the big image
        // below the status bar and takes effect because layout hasn't run yet.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFrameBigImgIV.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(getActivity());

        // initData writes to bound views, so it must follow ButterKnife.bind.
        initData();
        initRxBus();
        return view;
    }

    /**
     * Linear scan with null-safe TextUtils.equals, where the first match wins. With no match it
     * returns early, leaving mFrameBean null and the views at their layout defaults.
     */
    private void initData() {
        List<HomeFrameBean> frameList = FrameDataProvider.getFrameList();
        for (HomeFrameBean frameBean : frameList) {
            if (TextUtils.equals(mFrameName, frameBean.frameName)) {
                mFrameBean = frameBean;
                break;
            }
        }
        if (mFrameBean == null) {
            return;
        }
        mFrameBigImgIV.setImageResource(mFrameBean.framePreviewBigId);
        mFrameImgIV.setImageResource(mFrameBean.framePreviewId);
        mFrameNameTV.setText(mFrameBean.frameName);
        // The label is always the pro text, whatever unlockType holds.
        mUnlockTypeTV.setText(getString(R.string.lock_type_pro));

        FontUtils.applyFont(mFrameNameTV);
        // Example: unlockType 1 hides the bar for every user, while any other value hides it only
        // for VIP users.
        if (mFrameBean.unlockType == 1 || AppEnv.isVip()) {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    private void initRxBus() {
        mSubList.add(RxBus.getInstance()
                .toObservable(VipStateEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((VipStateEvent vipStateEvent) -> {
                    // The event's content is ignored; VIP state is reread from AppEnv.
                    onVipStateChange();
                }));
    }


    /**
     * Only tv_unlock is wired to this handler, so the switch has one live case.
     */
    @OnClick(R.id.tv_unlock)
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.tv_unlock:
                onClickUnlock();
                break;
            default:
                break;
        }
    }

    private void onClickUnlock() {
        // VIP users get no action here.
        if (!AppEnv.isVip()) {
            startActivity(new Intent(getActivity(), UnlockProActivity.class));
        }
    }

    /**
     * Visibility follows VIP state alone; unlockType is not consulted here.
     */
    private void onVipStateChange() {
        if (AppEnv.isVip()) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

}
