/*
 * Connects BigPicActivity's title bar and pager fields to views found by id under a root view.
 * Clicks on the back, share and delete buttons are routed through debouncing listeners to
 * OnClickView. unbind may run only once: it nulls the activity fields, detaches the three
 * listeners, and throws on a repeat call.
 */
package com.lm.rolls.an.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;
import com.lm.rolls.an.widget.HackyViewPager;

public class BigPicActivity_ViewBinding implements Unbinder {
  public BigPicActivity target;

  /**
   * The three button views are held only here, so that unbind can detach their listeners.
   */
  public View backView;

  public View shareView;

  public View deleteView;

  @UiThread
  public BigPicActivity_ViewBinding(BigPicActivity target) {
    // The decor view holds the layout only after setContentView, so this constructor must come
    // after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigPicActivity_ViewBinding(final BigPicActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredView(source, R.id.rl_title_bar, "field 'mTitleBar'");
    // Throws if the view with this id is absent or is not a HackyViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", HackyViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'OnClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'OnClickView'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_delete, "method 'OnClickView'");
    deleteView = view;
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
    BigPicActivity target = this.target;
    // A repeat unbind finds target null and stops here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mViewPager = null;

    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
