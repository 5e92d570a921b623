/*
 * Binds FragmentReelDetail's seven view fields by id from the inflated root and sends tv_use
 * clicks to OnClickView through a debouncing listener. tv_use is looked up once and serves as both
 * the mUseTV field and the click source. unbind nulls every field, detaches the listener and can
 * succeed only once.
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

public class FragmentReelDetail_ViewBinding implements Unbinder {
  public FragmentReelDetail target;

  /**
   * Held so unbind can clear the tv_use listener.
   */
  public View useView;

  @UiThread
  public FragmentReelDetail_ViewBinding(final FragmentReelDetail target, View source) {
    this.target = target;

    View view;
    target.mReelBigImgIV = Utils.findRequiredViewAsType(source, R.id.iv_reel_big_img, "field 'mReelBigImgIV'", ImageView.class);
    target.mReelNameTV = Utils.findRequiredViewAsType(source, R.id.tv_reel_name, "field 'mReelNameTV'", TextView.class);
    target.mReelDescTV = Utils.findRequiredViewAsType(source, R.id.tv_reel_desc, "field 'mReelDescTV'", TextView.class);
    target.mReelIV = Utils.findRequiredViewAsType(source, R.id.iv_reel, "field 'mReelIV'", ImageView.class);
    target.mReelModelTV = Utils.findRequiredViewAsType(source, R.id.tv_reel_model, "field 'mReelModelTV'", TextView.class);
    target.mLockTypeTV = Utils.findRequiredViewAsType(source, R.id.tv_lock_type, "field 'mLockTypeTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_use, "field 'mUseTV' and method 'OnClickView'");
    // castView checks that the view already found is a TextView and throws IllegalStateException
    // if it isn't.
    target.mUseTV = Utils.castView(view, R.id.tv_use, "field 'mUseTV'", TextView.class);
    useView = view;
    // Repeat taps are ignored until the main thread re-enables the listener, so a double tap
    // reaches OnClickView once.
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
    FragmentReelDetail target = this.target;
    // Only the first unbind gets past here; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReelBigImgIV = null;
    target.mReelNameTV = null;
    target.mReelDescTV = null;
    target.mReelIV = null;
    target.mReelModelTV = null;
    target.mLockTypeTV = null;
    target.mUseTV = null;

    // Detaching the listener drops its reference to the fragment.
    useView.setOnClickListener(null);
    useView = null;
  }
}
