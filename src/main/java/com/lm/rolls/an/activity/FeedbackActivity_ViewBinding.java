/*
 * Looks up FeedbackActivity's title bar, title text and WebView by id under a root view and stores
 * them in the activity's fields. Back-button clicks go through a debouncing listener to
 * OnClickView. unbind clears those fields and the listener once and throws on a second call.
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

public class FeedbackActivity_ViewBinding implements Unbinder {
  public FeedbackActivity target;

  /**
   * The only reference to the back button, kept so unbind can detach its listener.
   */
  public View backView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    target.mTitleBarView = Utils.findRequiredView(source, R.id.rl_title_bar, "field 'mTitleBarView'");
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTitleName'", TextView.class);
    // Throws if the view is absent or is not a WebView, so initWebView never sees a null field.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    View view;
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
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarView = null;
    target.mTitleName = null;
    target.mWebView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
