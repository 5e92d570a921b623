/*
 * Binds ReelUnlockDialog's views and clicks with ButterKnife's helper calls. The constructor looks
 * up each required view by id and writes the name, type, image and unlock views into the dialog's
 * fields. It also sends clicks on both the unlock and cancel views to the dialog's OnClickView.
 * unbind undoes this by nulling those fields and detaching both listeners, and it can run once per
 * binding.
 */
package com.lm.rolls.an.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;

public class ReelUnlockDialog_ViewBinding implements Unbinder {
  public ReelUnlockDialog target;

  /**
   * Kept here, not on the dialog, so unbind can detach the unlock listener later.
   */
  public View unlockView;

  /**
   * The only reference to the cancel view, which has no field on the dialog.
   */
  public View cancelView;

  @UiThread
  public ReelUnlockDialog_ViewBinding(ReelUnlockDialog target) {
    // Searches from the dialog window's decor view, so each id must be in the dialog's content or
    // findRequiredView throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReelUnlockDialog_ViewBinding(final ReelUnlockDialog target, View source) {
    this.target = target;

    View view;
    target.mUnlockNameTV = Utils.findRequiredViewAsType(source, R.id.tv_unlock_name, "field 'mUnlockNameTV'", TextView.class);
    target.mUnlockTypeTV = Utils.findRequiredViewAsType(source, R.id.tv_unlock_type, "field 'mUnlockTypeTV'", TextView.class);
    target.mImgIV = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mImgIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_unlock, "field 'mUnlockTV' and method 'OnClickView'");
    target.mUnlockTV = Utils.castView(view, R.id.tv_unlock, "field 'mUnlockTV'", TextView.class);
    unlockView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a
    // double tap reaches OnClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'OnClickView'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReelUnlockDialog target = this.target;
    // The target is nulled first, so a second unbind fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnlockNameTV = null;
    target.mUnlockTypeTV = null;
    target.mImgIV = null;
    target.mUnlockTV = null;

    unlockView.setOnClickListener(null);
    unlockView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
