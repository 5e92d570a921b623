/*
 * Binds ReelDetailActivity's title bar and ViewPager2 fields and wires the back button's click to
 * onClickView through a debouncing listener; unbind reverses both.
 */
package com.lm.rolls.an.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;

public class ReelDetailActivity_ViewBinding implements Unbinder {
  public ReelDetailActivity target;

  public View backView;

  @UiThread
  public ReelDetailActivity_ViewBinding(ReelDetailActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReelDetailActivity_ViewBinding(final ReelDetailActivity target, View source) {
    this.target = target;

    target.mTitleBarRL = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mTitleBarRL'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager2.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReelDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarRL = null;
    target.mViewPager = null;

    // backView is kept because the back button has no activity field from which its listener could
    // be cleared.
    backView.setOnClickListener(null);
    backView = null;
  }
}
