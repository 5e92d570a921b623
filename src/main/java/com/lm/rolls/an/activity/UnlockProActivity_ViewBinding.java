/*
 * Wires UnlockProActivity's view fields to views found by id in a layout tree, and sends clicks on
 * four of those views to the activity's OnClickView. The constructor does every lookup and sets
 * every listener at once, so the layout must already be inflated; a missing id or a wrong view
 * type fails there rather than later. This object keeps references to the clickable views so that
 * unbind can detach their listeners after it has nulled every bound field on the activity. It
 * holds the activity until unbind, and unbind may run only once.
 */
package com.lm.rolls.an.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;
import com.lm.rolls.an.camera.StarRatingbar;
import com.lm.rolls.an.widget.CommentRecycleView;
import com.lm.rolls.an.widget.HomeVipLimitTimeDialogView;
import com.lm.rolls.an.widget.ListViewOnScrollView;

public class UnlockProActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the bindings as released.
   */
  public UnlockProActivity activity;

  /**
   * Kept only so unbind can remove the click listener; the activity also gets this view as
   * mInviteFriendsRL.
   */
  public View inviteFriendsView;

  public View limitTimeVipView;

  public View backView;

  public View loginView;

  /**
   * Searches the activity's whole window, so setContentView must have run before this.
   */
  @UiThread
  public UnlockProActivity_ViewBinding(UnlockProActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public UnlockProActivity_ViewBinding(final UnlockProActivity activity, View sourceView) {
    this.activity = activity;

    // Each required lookup throws if the id is absent, and the quoted text names the field in that
    // error.
    activity.mTitleBarView = Utils.findRequiredView(sourceView, R.id.rl_title_bar, "field 'mTitleBarView'");
    activity.mTitleNameTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_title_name, "field 'mTitleNameTV'", TextView.class);
    activity.mScrollView = Utils.findRequiredViewAsType(sourceView, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    activity.mProRecyclerView = Utils.findRequiredViewAsType(sourceView, R.id.proRecyclerView, "field 'mProRecyclerView'", RecyclerView.class);
    activity.mRightsView = Utils.findRequiredViewAsType(sourceView, R.id.listViewRights, "field 'mRightsView'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(sourceView, R.id.rl_invite_friends, "field 'mInviteFriendsRL' and method 'OnClickView'");
    activity.mInviteFriendsRL = Utils.castView(view, R.id.rl_invite_friends, "field 'mInviteFriendsRL'", RelativeLayout.class);
    inviteFriendsView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not run OnClickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.OnClickView(clickedView);
      }
    });
    activity.mInviteTitleTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_invite_title, "field 'mInviteTitleTV'", TextView.class);
    activity.mInviteDescTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_invite_desc, "field 'mInviteDescTV'", TextView.class);
    activity.mStarsListView = Utils.findRequiredViewAsType(sourceView, R.id.listViewStars, "field 'mStarsListView'", ListViewOnScrollView.class);
    activity.mStar = Utils.findRequiredViewAsType(sourceView, R.id.star, "field 'mStar'", StarRatingbar.class);
    activity.mCommentView = Utils.findRequiredViewAsType(sourceView, R.id.recyclerViewcomment, "field 'mCommentView'", CommentRecycleView.class);
    view = Utils.findRequiredView(sourceView, R.id.rl_limit_time_vip, "field 'mLimitTimeVipRL' and method 'OnClickView'");
    activity.mLimitTimeVipRL = Utils.castView(view, R.id.rl_limit_time_vip, "field 'mLimitTimeVipRL'", RelativeLayout.class);
    limitTimeVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.OnClickView(clickedView);
      }
    });
    activity.mVipOriginalPriceTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_vip_original_price, "field 'mVipOriginalPriceTV'", TextView.class);
    activity.mHourTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_hour, "field 'mHourTV'", TextView.class);
    activity.mMinuteTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_minute, "field 'mMinuteTV'", TextView.class);
    activity.mSecondTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_second, "field 'mSecondTV'", TextView.class);
    activity.mBackVipLimitTimeDialogView = Utils.findRequiredViewAsType(sourceView, R.id.vipLimitTimeDialogView, "field 'mBackVipLimitTimeDialogView'", HomeVipLimitTimeDialogView.class);
    activity.mVipLimitTimePriceTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_vip_limit_time_price, "field 'mVipLimitTimePriceTV'", TextView.class);
    activity.mUserImgIV = Utils.findRequiredViewAsType(sourceView, R.id.iv_user_img, "field 'mUserImgIV'", ImageView.class);
    activity.mUserNameTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_user_name, "field 'mUserNameTV'", TextView.class);
    activity.mUserBriefTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_user_brief, "field 'mUserBriefTV'", TextView.class);
    activity.mLoginArrowIV = Utils.findRequiredViewAsType(sourceView, R.id.iv_login_arrow, "field 'mLoginArrowIV'", ImageView.class);
    activity.mLimitTimeItemLL = Utils.findRequiredViewAsType(sourceView, R.id.ll_limit_time_item, "field 'mLimitTimeItemLL'", LinearLayout.class);
    // rl_back and ll_login have no field on the activity; only the click handler and the reference
    // kept here use them.
    view = Utils.findRequiredView(sourceView, R.id.rl_back, "method 'OnClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.OnClickView(clickedView);
      }
    });
    view = Utils.findRequiredView(sourceView, R.id.ll_login, "method 'OnClickView'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.OnClickView(clickedView);
      }
    });
  }

  /**
   * Clears the bound fields first and then the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    UnlockProActivity activity = this.activity;
    // Turns a second call into a clear error instead of a null dereference on the click-view
    // fields cleared below.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mTitleBarView = null;
    activity.mTitleNameTV = null;
    activity.mScrollView = null;
    activity.mProRecyclerView = null;
    activity.mRightsView = null;
    activity.mInviteFriendsRL = null;
    activity.mInviteTitleTV = null;
    activity.mInviteDescTV = null;
    activity.mStarsListView = null;
    activity.mStar = null;
    activity.mCommentView = null;
    activity.mLimitTimeVipRL = null;
    activity.mVipOriginalPriceTV = null;
    activity.mHourTV = null;
    activity.mMinuteTV = null;
    activity.mSecondTV = null;
    activity.mBackVipLimitTimeDialogView = null;
    activity.mVipLimitTimePriceTV = null;
    activity.mUserImgIV = null;
    activity.mUserNameTV = null;
    activity.mUserBriefTV = null;
    activity.mLoginArrowIV = null;
    activity.mLimitTimeItemLL = null;

    // Removing the listener breaks the anonymous class's link back to the activity, which the view
    // would otherwise keep alive.
    inviteFriendsView.setOnClickListener(null);
    inviteFriendsView = null;
    limitTimeVipView.setOnClickListener(null);
    limitTimeVipView = null;
    backView.setOnClickListener(null);
    backView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
