/*
 * Fills HomeActivity's view fields from a root view and attaches the click listeners in the
 * constructor, then clears them again in unbind. Every lookup goes through ButterKnife's Utils,
 * which throws an IllegalStateException carrying the quoted description when an id is missing or
 * the view has another type, so a layout that lacks a view fails at binding time instead of as a
 * later null. The binding holds the target and the nine clickable views itself; the constructor
 * must run once and unbind at most once.
 */
package com.lm.rolls.an.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;
import com.lm.rolls.an.camera.LMCameraView;
import com.lm.rolls.an.widget.HomeVipLimitTimeDialogView;

/**
 * Binds HomeActivity's views and routes its nine clickable views to OnClickView. unbind undoes
 * both.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to tell whether the bindings were already cleared.
   */
  public HomeActivity target;

  /**
   * The clickable views are also kept here, so unbind can still reach them to detach listeners
   * after the target's fields are set to null.
   */
  public View viewImg;

  public View viewFlash;

  public View viewReel;

  public View viewVideo;

  public View viewRatio;

  public View viewDelay;

  public View viewCamera;

  public View viewSwitchCamera;

  public View viewSetting;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches the window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any view whose subtree holds these ids; the single-argument constructor passes
   * the decor view.
   */
  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; the description string is used only in
    // the error message.
    target.mRootRL = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRootRL'", RelativeLayout.class);
    target.mTopLayoutLL = Utils.findRequiredViewAsType(source, R.id.ll_top_layout, "field 'mTopLayoutLL'", LinearLayout.class);
    target.mCameraParentRL = Utils.findRequiredViewAsType(source, R.id.rl_camera_parent, "field 'mCameraParentRL'", RelativeLayout.class);
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'mCameraView'", LMCameraView.class);
    target.mAttrLayoutLL = Utils.findRequiredViewAsType(source, R.id.ll_attr_layout, "field 'mAttrLayoutLL'", LinearLayout.class);
    target.mDelayTV = Utils.findRequiredViewAsType(source, R.id.tv_delay, "field 'mDelayTV'", TextView.class);
    // Clickable views are found as plain View first and cast separately, so the same object lands
    // in both the target field and viewImg.
    view = Utils.findRequiredView(source, R.id.iv_img, "field 'mImgIV' and method 'OnClickView'");
    target.mImgIV = Utils.castView(view, R.id.iv_img, "field 'mImgIV'", ImageView.class);
    viewImg = view;
    // ButterKnife's debouncing listener shares one enabled flag across instances and re-enables it
    // by a post to the main thread, so a quick second tap, on this or any other of these views, is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same method with the tapped view, so OnClickView has to tell
        // them apart by the view's id.
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_flash, "field 'mFlashIV' and method 'OnClickView'");
    target.mFlashIV = Utils.castView(view, R.id.iv_flash, "field 'mFlashIV'", ImageView.class);
    viewFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reel, "field 'mReelIV' and method 'OnClickView'");
    target.mReelIV = Utils.castView(view, R.id.iv_reel, "field 'mReelIV'", ImageView.class);
    viewReel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'mVideoIV' and method 'OnClickView'");
    target.mVideoIV = Utils.castView(view, R.id.iv_video, "field 'mVideoIV'", ImageView.class);
    viewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ratio, "field 'mRatioIV' and method 'OnClickView'");
    target.mRatioIV = Utils.castView(view, R.id.iv_ratio, "field 'mRatioIV'", ImageView.class);
    viewRatio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delay, "field 'mDelayIV' and method 'OnClickView'");
    target.mDelayIV = Utils.castView(view, R.id.iv_delay, "field 'mDelayIV'", ImageView.class);
    viewDelay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'mCameraIV' and method 'OnClickView'");
    target.mCameraIV = Utils.castView(view, R.id.iv_camera, "field 'mCameraIV'", ImageView.class);
    viewCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_camera, "field 'mSwitchCameraIV' and method 'OnClickView'");
    target.mSwitchCameraIV = Utils.castView(view, R.id.iv_switch_camera, "field 'mSwitchCameraIV'", ImageView.class);
    viewSwitchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mSettingIV' and method 'OnClickView'");
    target.mSettingIV = Utils.castView(view, R.id.iv_setting, "field 'mSettingIV'", ImageView.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // The remaining views are bound without listeners.
    target.mSetupMsgIV = Utils.findRequiredViewAsType(source, R.id.iv_setup_msg, "field 'mSetupMsgIV'", ImageView.class);
    target.mVideoMsgIV = Utils.findRequiredViewAsType(source, R.id.iv_video_msg, "field 'mVideoMsgIV'", ImageView.class);
    target.mVideoLL = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'mVideoLL'", LinearLayout.class);
    target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'mVideoTime'", TextView.class);
    // The layout element must be a HomeVipLimitTimeDialogView, or castView throws.
    target.mVipLimitTimeDialogView = Utils.findRequiredViewAsType(source, R.id.vipLimitTimeDialogView, "field 'mVipLimitTimeDialogView'", HomeVipLimitTimeDialogView.class);
  }

  /**
   * Clears the target's fields first, then detaches the listeners; after this the binding holds
   * nothing and cannot be reused.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // HomeActivity code that touches any of these fields after unbind gets null.
    target.mRootRL = null;
    target.mTopLayoutLL = null;
    target.mCameraParentRL = null;
    target.mCameraView = null;
    target.mAttrLayoutLL = null;
    target.mDelayTV = null;
    target.mImgIV = null;
    target.mFlashIV = null;
    target.mReelIV = null;
    target.mVideoIV = null;
    target.mRatioIV = null;
    target.mDelayIV = null;
    target.mCameraIV = null;
    target.mSwitchCameraIV = null;
    target.mSettingIV = null;
    target.mSetupMsgIV = null;
    target.mVideoMsgIV = null;
    target.mVideoLL = null;
    target.mVideoTime = null;
    target.mVipLimitTimeDialogView = null;

    // Listeners are removed so the views no longer reference the activity.
    viewImg.setOnClickListener(null);
    // Each view's listener is set to null before the reference is dropped, since the anonymous
    // listeners capture target.
    viewImg = null;
    viewFlash.setOnClickListener(null);
    viewFlash = null;
    viewReel.setOnClickListener(null);
    viewReel = null;
    viewVideo.setOnClickListener(null);
    viewVideo = null;
    viewRatio.setOnClickListener(null);
    viewRatio = null;
    viewDelay.setOnClickListener(null);
    viewDelay = null;
    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
  }
}
