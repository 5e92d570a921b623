/*
 * Binds WebViewActivity's three view fields to views in its layout and sends clicks on rl_back to
 * OnClickView; unbind clears those fields and the listener. All lookups happen in the constructor,
 * so the layout must already be set, and a missing id or a wrong type fails there. unbind may run
 * only once; a second call throws.
 */
package com.lm.rolls.an.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  public WebViewActivity activity;

  /**
   * Held only so unbind can detach the listener; the activity has no field for this view.
   */
  public View backView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity activity, View sourceView) {
    this.activity = activity;

    activity.mTitleBarView = Utils.findRequiredView(sourceView, R.id.rl_title_bar, "field 'mTitleBarView'");
    activity.mTitleNameTV = Utils.findRequiredViewAsType(sourceView, R.id.tv_title_name, "field 'mTitleNameTV'", TextView.class);
    activity.mWebView = Utils.findRequiredViewAsType(sourceView, R.id.webView, "field 'mWebView'", WebView.class);
    View view;
    // The description names only the method, since this view fills no field.
    view = Utils.findRequiredView(sourceView, R.id.rl_back, "method 'OnClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.OnClickView(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the activity first makes any later unbind call fail at the guard above.
    this.activity = null;

    activity.mTitleBarView = null;
    activity.mTitleNameTV = null;
    activity.mWebView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
