/*
 * Binds InviteSuccessDialog's views in ButterKnife's generated style. The constructor finds each
 * required view by id under a source root and stores it into the dialog's fields. It wraps tv_furl
 * in a debouncing click listener that forwards to the dialog's OnClick. unbind clears those fields
 * and the listener, and it may run only once.
 */
package com.lm.rolls.an.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;

public class InviteSuccessDialog_ViewBinding implements Unbinder {
  public InviteSuccessDialog target;

  public View furlView;

  @UiThread
  public InviteSuccessDialog_ViewBinding(InviteSuccessDialog dialog) {
    // Uses the window's decor view as the lookup root, so the dialog's content view must already
    // be set or the required-view lookups fail.
    this(dialog, dialog.getWindow().getDecorView());
  }

  @UiThread
  public InviteSuccessDialog_ViewBinding(final InviteSuccessDialog target, View source) {
    this.target = target;

    View view;
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // The view is kept so unbind can later remove its click listener.
    view = Utils.findRequiredView(source, R.id.tv_furl, "method 'OnClick'");
    furlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteSuccessDialog target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumber = null;
    target.tvDate = null;

    furlView.setOnClickListener(null);
    furlView = null;
  }
}
