/*
 * Wires the settings screen's layout to a SetupActivity: it looks up required views by id, stores
 * them into the activity's fields, and routes clicks from seventeen views to the activity's single
 * OnClickView handler. The constructor does all lookups and listener wiring at once, keeping every
 * clickable view in its own field so unbind can later detach its listener. unbind reverses both
 * steps and may be called only once per binding; the activity's view fields are unusable after it.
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

/**
 * Holds the bound activity plus one reference per clickable view; a non-null target marks the
 * binding as live.
 */
public class SetupActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses its null value to reject a second unbind.
   */
  public SetupActivity target;

  /**
   * Each of these seventeen fields keeps a view that received a click listener, including views
   * the activity never stores, such as the back button, so unbind can remove the listener.
   */
  public View viewSwitchWatermark;

  public View viewSwitchSaveOriginPic;

  public View viewUnlockNow;

  public View viewEncourage;

  public View viewShareApp;

  public View viewLogin;

  public View viewAllUnlocked;

  public View viewBack;

  public View viewRedBook;

  public View viewMicroblog;

  public View viewAbout;

  public View viewInviteFriends;

  public View viewSwitchTakePhotosSound;

  public View viewSwitchGrid;

  public View viewFeedback;

  public View viewExitLogin;

  public View viewLogoutAccount;

  /**
   * Binds against the window's decor view, so the activity's content must already be set;
   * otherwise every required lookup below fails.
   */
  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Runs every lookup in sequence; if any id is missing or has an unexpected view type, the call
   * throws and the rest of the views are never bound.
   */
  @UiThread
  public SetupActivity_ViewBinding(final SetupActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup names the field it fills, so a failure message points at the exact
    // field.
    target.mRootViewRL = Utils.findRequiredViewAsType(source, R.id.rl_setup_root, "field 'mRootViewRL'", RelativeLayout.class);
    target.mTitleBarView = Utils.findRequiredView(source, R.id.rl_title_bar, "field 'mTitleBarView'");
    target.mTitleBarName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTitleBarName'", TextView.class);
    target.mProUnlockNow = Utils.findRequiredViewAsType(source, R.id.rl_pro_unlock_now, "field 'mProUnlockNow'", RelativeLayout.class);
    // For views that are both stored and clickable, the view is found once, cast for the
    // activity's typed field, kept in a field here, and then given its listener; the description
    // names both uses.
    view = Utils.findRequiredView(source, R.id.ll_all_unlocked, "field 'mAllUnlocked' and method 'OnClickView'");
    target.mAllUnlocked = Utils.castView(view, R.id.ll_all_unlocked, "field 'mAllUnlocked'", LinearLayout.class);
    viewAllUnlocked = view;
    // All listeners forward to the same OnClickView with the clicked view, so the activity can
    // tell sources apart only by that view, for example by its id. The debouncing base class
    // suppresses rapid repeat clicks instead of forwarding each one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_invite_friends, "field 'mInviteFriendsRL' and method 'OnClickView'");
    target.mInviteFriendsRL = Utils.castView(view, R.id.rl_invite_friends, "field 'mInviteFriendsRL'", RelativeLayout.class);
    viewInviteFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    // These text views are stored but get no listener, so unbind only nulls their activity fields.
    target.mInviteTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_invite_title, "field 'mInviteTitleTV'", TextView.class);
    target.mInviteDescTV = Utils.findRequiredViewAsType(source, R.id.tv_invite_desc, "field 'mInviteDescTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_switch_watermark, "field 'mSwitchWatermarkIV' and method 'OnClickView'");
    target.mSwitchWatermarkIV = Utils.castView(view, R.id.ll_switch_watermark, "field 'mSwitchWatermarkIV'", LinearLayout.class);
    viewSwitchWatermark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    // The save-original, sound and grid switches bind to ImageView, while the watermark switch
    // above binds to a LinearLayout, so the activity must treat them as those types.
    view = Utils.findRequiredView(source, R.id.iv_switch_save_origin_pic, "field 'mSwitchSaveOriginPic' and method 'OnClickView'");
    target.mSwitchSaveOriginPic = Utils.castView(view, R.id.iv_switch_save_origin_pic, "field 'mSwitchSaveOriginPic'", ImageView.class);
    viewSwitchSaveOriginPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_take_photos_sound, "field 'mSwitchTakePhotosSound' and method 'OnClickView'");
    target.mSwitchTakePhotosSound = Utils.castView(view, R.id.iv_switch_take_photos_sound, "field 'mSwitchTakePhotosSound'", ImageView.class);
    viewSwitchTakePhotosSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_grid, "field 'mSwitchGrid' and method 'OnClickView'");
    target.mSwitchGrid = Utils.castView(view, R.id.iv_switch_grid, "field 'mSwitchGrid'", ImageView.class);
    viewSwitchGrid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    target.mPhotoCount = Utils.findRequiredViewAsType(source, R.id.tv_photo_count, "field 'mPhotoCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'mFeedBackTV' and method 'OnClickView'");
    target.mFeedBackTV = Utils.castView(view, R.id.tv_feedback, "field 'mFeedBackTV'", TextView.class);
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    // The user avatar, name, brief text and arrow are display-only; clicks on the login area go
    // through the ll_login listener below.
    target.mUserImgIV = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'mUserImgIV'", ImageView.class);
    target.mUserNameTV = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserNameTV'", TextView.class);
    target.mUserBriefTV = Utils.findRequiredViewAsType(source, R.id.tv_user_brief, "field 'mUserBriefTV'", TextView.class);
    target.mLoginArrowIV = Utils.findRequiredViewAsType(source, R.id.iv_login_arrow, "field 'mLoginArrowIV'", ImageView.class);
    // From here on the views are clickable only and the activity has no field for them, so this
    // class's own fields are the sole references used to detach their listeners.
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'OnClickView'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unlock_now, "method 'OnClickView'");
    viewUnlockNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_encourage, "method 'OnClickView'");
    viewEncourage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_app, "method 'OnClickView'");
    viewShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login, "method 'OnClickView'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_red_book, "method 'OnClickView'");
    viewRedBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_microblog, "method 'OnClickView'");
    viewMicroblog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'OnClickView'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit_login, "method 'OnClickView'");
    viewExitLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout_account, "method 'OnClickView'");
    viewLogoutAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
  }

  /**
   * Must run at most once; callers wanting their own cleanup must call this version too.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field, so the activity's fields can still
    // be nulled after the binding marks itself released.
    SetupActivity target = this.target;
    // A second call reaches here with a null target and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as released before any other work, so later calls hit the check above even
    // if something below throws.
    this.target = null;

    // Nulls all eighteen view fields set on the activity in the constructor; touching them after
    // this gives a NullPointerException.
    target.mRootViewRL = null;
    target.mTitleBarView = null;
    target.mTitleBarName = null;
    target.mProUnlockNow = null;
    target.mAllUnlocked = null;
    target.mInviteFriendsRL = null;
    target.mInviteTitleTV = null;
    target.mInviteDescTV = null;
    target.mSwitchWatermarkIV = null;
    target.mSwitchSaveOriginPic = null;
    target.mSwitchTakePhotosSound = null;
    target.mSwitchGrid = null;
    target.mPhotoCount = null;
    target.mFeedBackTV = null;
    target.mUserImgIV = null;
    target.mUserNameTV = null;
    target.mUserBriefTV = null;
    target.mLoginArrowIV = null;

    // Removes each listener before dropping the reference, so a detached view no longer holds a
    // callback into the activity. These calls need the view fields to be non-null, which holds
    // because the target check above ensures the constructor ran and unbind has not yet completed.
    viewAllUnlocked.setOnClickListener(null);
    viewAllUnlocked = null;
    viewInviteFriends.setOnClickListener(null);
    viewInviteFriends = null;
    viewSwitchWatermark.setOnClickListener(null);
    viewSwitchWatermark = null;
    viewSwitchSaveOriginPic.setOnClickListener(null);
    viewSwitchSaveOriginPic = null;
    viewSwitchTakePhotosSound.setOnClickListener(null);
    viewSwitchTakePhotosSound = null;
    viewSwitchGrid.setOnClickListener(null);
    viewSwitchGrid = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewUnlockNow.setOnClickListener(null);
    viewUnlockNow = null;
    viewEncourage.setOnClickListener(null);
    viewEncourage = null;
    viewShareApp.setOnClickListener(null);
    viewShareApp = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewRedBook.setOnClickListener(null);
    viewRedBook = null;
    viewMicroblog.setOnClickListener(null);
    viewMicroblog = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewExitLogin.setOnClickListener(null);
    viewExitLogin = null;
    // The last of the seventeen listeners set in the constructor; any clickable view added there
    // needs a matching removal here.
    viewLogoutAccount.setOnClickListener(null);
    viewLogoutAccount = null;
  }
}
