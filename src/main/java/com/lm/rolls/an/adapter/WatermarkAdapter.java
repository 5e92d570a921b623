/*
 * Shows watermark styles as rows, each previewing the watermark text with its font, size in sp and
 * color, plus a mark image that shows only when the watermark's switch is on. Row count and
 * content are read from WatermarkManager.getWatermarkList on every call, and the Activity given to
 * the constructor supplies the resources used to resolve colors. A tap on a row passes its
 * bind-time position to the listener set with setOnItemClickListener, if one is set.
 */
package com.lm.rolls.an.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FontUtils;
import app.util.WatermarkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.WatermarkBean;

public class WatermarkAdapter extends RecyclerView.Adapter<WatermarkAdapter.WatermarkViewHolder> {

    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it stays null.
     */
    public OnWatermarkClickListener mOnItemClickListener;
    public Activity mActivity;

    public interface OnWatermarkClickListener {
        void onItemClick(int position);
    }

    public WatermarkAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getItemCount() {
        return WatermarkManager.getWatermarkList().size();
    }

    public void setOnItemClickListener(OnWatermarkClickListener onWatermarkClickListener) {
        mOnItemClickListener = onWatermarkClickListener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull WatermarkViewHolder holder, int position) {
        WatermarkBean watermarkBean = WatermarkManager.getWatermarkList().get(position);
        holder.tv_text.setText(watermarkBean.text);

        // textType 0 picks the regular font and 1 the alternate one. Any other value leaves
        // whatever typeface the view already has, which on a recycled row may come from another
        // item.
        switch (watermarkBean.textType) {
            case 0:
                FontUtils.setRegularFont(holder.tv_text);
                break;
            case 1:
                FontUtils.setAlternateFont(holder.tv_text);
                break;
        }

        // textSize is read as scaled pixels, so the preview follows the system font-size setting.
        holder.tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, watermarkBean.textSize);
        // color holds a color resource id, resolved to a ColorStateList through the Activity's
        // resources.
        ColorStateList colorStateList = mActivity.getResources().getColorStateList(watermarkBean.color);
        holder.tv_text.setTextColor(colorStateList);
        // INVISIBLE rather than GONE keeps the image's space in the row layout.
        holder.iv_img.setVisibility(watermarkBean.markSwitch ? View.VISIBLE : View.INVISIBLE);
        setClickListener(holder, position);

    }

    @NonNull
    @Override
    public WatermarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setup_watermark, parent, false);
        return new WatermarkViewHolder(view);
    }

    /**
     * Each bind replaces the row's previous click listener, so a recycled row reports the position
     * it was last bound to.
     */
    private void setClickListener(WatermarkViewHolder holder, int position) {
        holder.rl_item.setOnClickListener((view) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    public class WatermarkViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_item)
        public RelativeLayout rl_item;
        @BindView(R.id.tv_text)
        public TextView tv_text;
        @BindView(R.id.iv_img)
        public ImageView iv_img;

        public WatermarkViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
