/*
 * Connects AboutActivity's annotated fields and click handler to its views. The constructor finds
 * each view by id under a root view and stores it in the activity field. It also gives the four
 * clickable views a debouncing listener that calls OnClickView. unbind undoes this once, clearing
 * the activity fields and the listeners, and throws if it is called again.
 */
package com.lm.rolls.an.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;
import com.lm.rolls.an.widget.CustomImageView;

public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity target;

  /**
   * Kept so unbind can detach this view's listener even after the matching activity field has been
   * nulled.
   */
  public View titleNameView;

  public View userAgreementView;

  public View privacyPolicyView;

  /**
   * The back button has no activity field, so this is the only reference used to detach its
   * listener.
   */
  public View backView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the root, so it has to run after setContentView; otherwise
    // the lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, and the quoted text names the field or method
    // in that error message.
    target.mTitleBarView = Utils.findRequiredView(source, R.id.rl_title_bar, "field 'mTitleBarView'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_title_name, "field 'mTitleNameTV' and method 'OnClickView'");
    // castView throws if the found view is not a TextView, so a layout change of view type fails
    // here at bind time.
    target.mTitleNameTV = Utils.castView(view, R.id.tv_title_name, "field 'mTitleNameTV'", TextView.class);
    titleNameView = view;
    // DebouncingOnClickListener drops clicks on any debounced view until a re-enable posted to the
    // main thread has run, then passes the click on to OnClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.mVersionTV = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersionTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'mUserAgreementTV' and method 'OnClickView'");
    target.mUserAgreementTV = Utils.castView(view, R.id.tv_user_agreement, "field 'mUserAgreementTV'", TextView.class);
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'mPrivacyPolicyTV' and method 'OnClickView'");
    target.mPrivacyPolicyTV = Utils.castView(view, R.id.tv_privacy_policy, "field 'mPrivacyPolicyTV'", TextView.class);
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.mIconIV = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIconIV'", CustomImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'OnClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarView = null;
    target.mTitleNameTV = null;
    target.mVersionTV = null;
    target.mUserAgreementTV = null;
    target.mPrivacyPolicyTV = null;
    target.mIconIV = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    titleNameView.setOnClickListener(null);
    titleNameView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
