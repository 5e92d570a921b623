/*
 * Binds the eight views of a price-option row holder by id, requiring each one to exist with the
 * expected type, and releases them again on unbind.
 */
package com.lm.rolls.an.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;

public class ProPriceAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ProPriceAdapter.ViewHolder target;

  @UiThread
  public ProPriceAdapter$ViewHolder_ViewBinding(ProPriceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view has another type, naming the
    // field in the message. A layout change that breaks a binding therefore shows up when the
    // holder is built rather than at first use.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.rlItemBg = Utils.findRequiredViewAsType(source, R.id.rl_item_bg, "field 'rlItemBg'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProPriceAdapter.ViewHolder target = this.target;
    // unbind may run only once per binding. The target is cleared before its fields, so a second
    // call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views, and any use of the
    // holder afterwards meets null fields.
    target.llRoot = null;
    target.rlItem = null;
    target.rlItemBg = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvOriginalPrice = null;
    target.tvDiscount = null;
    target.ivSelect = null;
  }
}
