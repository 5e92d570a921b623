/*
 * Binds a watermark row holder's container, text and image views by id and releases them on
 * unbind. Construction fails if any view is missing or has the wrong type, and calling unbind
 * twice throws because the first call clears the target.
 */
package com.lm.rolls.an.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lm.rolls.an.R;

public class WatermarkAdapter$WatermarkViewHolder_ViewBinding implements Unbinder {
  public WatermarkAdapter.WatermarkViewHolder target;

  @UiThread
  public WatermarkAdapter$WatermarkViewHolder_ViewBinding(WatermarkAdapter.WatermarkViewHolder target,
      View source) {
    this.target = target;

    // Each lookup names its field in the exception message, so a missing id points straight to the
    // holder field affected.
    target.rl_item = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rl_item'", RelativeLayout.class);
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatermarkAdapter.WatermarkViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the holder's three view fields are all null.
    target.rl_item = null;
    target.tv_text = null;
    target.iv_img = null;
  }
}
