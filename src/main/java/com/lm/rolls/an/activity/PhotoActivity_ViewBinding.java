/*
 * Connects PhotoActivity's @BindView fields and its OnClickView handler to views found under a
 * given root view, and undoes both in unbind. The one-argument constructor uses the window's decor
 * view as that root. Each of the four clickable views gets a DebouncingOnClickListener that
 * forwards to OnClickView and is kept in a field so unbind can remove its listener.
 */
package com.lm.rolls.an.activity;

import android.view.View;
import android.widget.GridView;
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

public class PhotoActivity_ViewBinding implements Unbinder {
  public PhotoActivity target;

  public View titleRightView;

  public View backView;

  public View addPhotoView;

  public View deleteView;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target) {
    // The decor view holds the required views only after setContentView has run; before that,
    // ButterKnife's required-view lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
    this.target = target;

    target.mTitleBarRL = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mTitleBarRL'", RelativeLayout.class);
    View view;
    // tv_title_right is both a bound field and a click target, so one lookup feeds the field cast
    // and the listener.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'mTitleRightTV' and method 'OnClickView'");
    target.mTitleRightTV = Utils.castView(view, R.id.tv_title_right, "field 'mTitleRightTV'", TextView.class);
    titleRightView = view;
    // Debounced clicks are dropped before OnClickView runs. AppEnv.isValidClick in the handlers is a
    // second check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.ll_empty_layout, "field 'mEmptyLayout'");
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
    target.mEditLayoutLL = Utils.findRequiredViewAsType(source, R.id.ll_edit_layout, "field 'mEditLayoutLL'", LinearLayout.class);
    target.mJumpAdIV = Utils.findRequiredViewAsType(source, R.id.iv_jump_ad, "field 'mJumpAdIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'OnClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_photo, "method 'OnClickView'");
    addPhotoView = view;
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
    PhotoActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarRL = null;
    target.mTitleRightTV = null;
    target.mEmptyLayout = null;
    target.mGridView = null;
    target.mEditLayoutLL = null;
    target.mJumpAdIV = null;

    // The stored views are needed here because the activity's fields are already null, and
    // rl_back, iv_add_photo and rl_delete have no activity field at all.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    backView.setOnClickListener(null);
    backView = null;
    addPhotoView.setOnClickListener(null);
    addPhotoView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
