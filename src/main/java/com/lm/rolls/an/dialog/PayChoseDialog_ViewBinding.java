/*
 * Binds PayChoseDialog's views in ButterKnife's generated style. The constructor looks up six
 * required views by id under a source root and stores them into the dialog's fields. It finds the
 * four clickable views, rl_close, ll_wx, ll_ali and tv_confirm_pay, and gives each a debouncing
 * listener. Every listener forwards to the single OnClickView method, which switches on the view
 * id. The clickable views are kept in fields so unbind can detach their listeners, and unbind also
 * nulls the dialog's view fields. After unbind, the dialog's view references are gone, so any
 * later setGoodsInfo or selectPayType call would hit null views.
 */
package com.lm.rolls.an.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;

public class PayChoseDialog_ViewBinding implements Unbinder {
  public PayChoseDialog target;

  public View rlCloseView;

  public View llWxView;

  public View llAliView;

  public View tvConfirmPayView;

  @UiThread
  public PayChoseDialog_ViewBinding(PayChoseDialog dialog) {
    // The window's decor view serves as the root, which only works once the dialog's content view
    // is set, as in its onCreate.
    this(dialog, dialog.getWindow().getDecorView());
  }

  @UiThread
  public PayChoseDialog_ViewBinding(final PayChoseDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field description if the id is missing or the
    // view has the wrong type, so layout and field types must match.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.rlChoseWX = Utils.findRequiredViewAsType(source, R.id.rl_chose_wx, "field 'rlChoseWX'", RelativeLayout.class);
    target.ivChoseWX = Utils.findRequiredViewAsType(source, R.id.iv_chose_wx, "field 'ivChoseWX'", ImageView.class);
    target.rlChoseAli = Utils.findRequiredViewAsType(source, R.id.rl_chose_ali, "field 'rlChoseAli'", RelativeLayout.class);
    target.ivChoseAli = Utils.findRequiredViewAsType(source, R.id.iv_chose_ali, "field 'ivChoseAli'", ImageView.class);
    // All four click targets share one handler method, so every new clickable id also needs a case
    // in OnClickView.
    view = Utils.findRequiredView(source, R.id.rl_close, "method 'OnClickView'");
    rlCloseView = view;
    // The debouncing listener drops rapid repeat taps, which helps keep a double tap on confirm
    // from starting two payment requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wx, "method 'OnClickView'");
    llWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ali, "method 'OnClickView'");
    llAliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_pay, "method 'OnClickView'");
    tvConfirmPayView = view;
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
    PayChoseDialog target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPrice = null;
    target.rlChoseWX = null;
    target.ivChoseWX = null;
    target.rlChoseAli = null;
    target.ivChoseAli = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the dialog.
    rlCloseView.setOnClickListener(null);
    rlCloseView = null;
    llWxView.setOnClickListener(null);
    llWxView = null;
    llAliView.setOnClickListener(null);
    llAliView = null;
    tvConfirmPayView.setOnClickListener(null);
    tvConfirmPayView = null;
  }
}
