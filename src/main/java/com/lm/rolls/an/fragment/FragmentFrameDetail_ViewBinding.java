/*
 * Binds FragmentFrameDetail's five view fields by id from the inflated root and sends tv_unlock
 * clicks to onClickView through a debouncing listener. unbind nulls those fields and detaches the
 * listener, and a second call throws IllegalStateException.
 */
package com.lm.rolls.an.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;

public class FragmentFrameDetail_ViewBinding implements Unbinder {
  public FragmentFrameDetail target;

  /**
   * Held so unbind can clear the click listener on tv_unlock.
   */
  public View unlockView;

  @UiThread
  public FragmentFrameDetail_ViewBinding(final FragmentFrameDetail target, View source) {
    this.target = target;

    View view;
    target.mFrameBigImgIV = Utils.findRequiredViewAsType(source, R.id.iv_frame_big_img, "field 'mFrameBigImgIV'", ImageView.class);
    target.mFrameImgIV = Utils.findRequiredViewAsType(source, R.id.iv_frame, "field 'mFrameImgIV'", ImageView.class);
    target.mFrameNameTV = Utils.findRequiredViewAsType(source, R.id.tv_frame_name, "field 'mFrameNameTV'", TextView.class);
    // mBottomLayout is a plain View, so no type check is done for it.
    target.mBottomLayout = Utils.findRequiredView(source, R.id.ll_bottom_layout, "field 'mBottomLayout'");
    target.mUnlockTypeTV = Utils.findRequiredViewAsType(source, R.id.tv_unlock_type, "field 'mUnlockTypeTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_unlock, "method 'onClickView'");
    unlockView = view;
    // Repeat clicks are dropped until the main thread re-enables the listener, so a double tap
    // reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFrameDetail target = this.target;
    // The target is nulled just below, so any later call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameBigImgIV = null;
    target.mFrameImgIV = null;
    target.mFrameNameTV = null;
    target.mBottomLayout = null;
    target.mUnlockTypeTV = null;

    unlockView.setOnClickListener(null);
    unlockView = null;
  }
}
