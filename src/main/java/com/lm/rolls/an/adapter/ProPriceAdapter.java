/*
 * Shows purchasable plans as selectable cards in a RecyclerView, with the sale price, a
 * struck-through original price, and a percentage badge for yearly plans. The selected index lives
 * in mClickPos. Tapping a card stores its position, requests a redraw so only that card gets the
 * selected background and tick, and then notifies the optional listener, which can read the choice
 * through getClickPos. setListData and setClickPos both trigger a full redraw, and each holder
 * sizes its card from the screen width and the current item count when it is created.
 */
package com.lm.rolls.an.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;
import app.util.FontUtils;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lm.rolls.an.R;
import com.lm.rolls.an.network.entity.GoodsListEntity;

import java.util.List;

public class ProPriceAdapter extends RecyclerView.Adapter<ProPriceAdapter.ViewHolder> {

    public List<GoodsListEntity.DataBean> mListData;

    /**
     * -1 means nothing is selected. No row position matches it, so every card draws unselected
     * until a tap or a call to setClickPos.
     */
    public int mClickPos = -1;

    public int getClickPos() {
        return mClickPos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setListData is
        // called.
        return null == mListData ? 0 : mListData.size();
    }

    public void setClickPos(int clickPos) {
        mClickPos = clickPos;
        notifyDataSetChanged();
    }

    public void setListData(List<GoodsListEntity.DataBean> list) {
        mListData = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        GoodsListEntity.DataBean dataBean = mListData.get(position);
        holder.tvName.setText(dataBean.goodsName);
        // Prices are integers in hundredths: 2550 shows as "25.50".
        holder.tvPrice.setText(String.format("%d.%02d", dataBean.price / 100, dataBean.price % 100));
        // Only whole units are shown for the original price: 3600 shows as "￥ 36", and 3650 also
        // shows as "￥ 36" because integer division drops the hundredths.
        holder.tvOriginalPrice.setText("￥ " + (dataBean.originPrice / 100));
        if (TextUtils.equals("year", dataBean.goodsType)) {
            // The badge is the sale price as a truncated percentage of the original. Price 1800
            // over origin 3600 gives 0.5 × 100 = 50, shown as "50%"; 1999 over 3600 gives 55.52,
            // shown as "55%".
            int discounts = (int) ((dataBean.price * 1f / dataBean.originPrice) * 100);
            holder.tvDiscount.setVisibility(View.VISIBLE);
            holder.tvDiscount.setText(discounts + "%");
        } else {
            // GONE leaves no space for the badge, and it also hides a badge that a recycled holder
            // kept from an earlier yearly item.
            holder.tvDiscount.setVisibility(View.GONE);
        }
        // Both branches set the background and the tick, so a recycled holder never keeps the
        // selected look from another position.
        if (position == mClickPos) {
            holder.rlItemBg.setBackgroundResource(R.drawable.shape_pro_price_item_select_bg);
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.rlItemBg.setBackgroundResource(R.drawable.shape_pro_price_item_bg);
            holder.ivSelect.setVisibility(View.GONE);
        }
        // The tap stores the new selection and requests a redraw of every row before the listener
        // runs, so getClickPos already returns the tapped position inside onItemClick.
        holder.rlItem.setOnClickListener(v -> {
            mClickPos = position;
            notifyDataSetChanged();
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick();
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    /**
     * Optional; while it is null, taps only change the selection.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pro_price, null);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_item)
        public RelativeLayout rlItem;
        @BindView(R.id.rl_item_bg)
        public RelativeLayout rlItemBg;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_price)
        public TextView tvPrice;
        @BindView(R.id.tv_original_price)
        public TextView tvOriginalPrice;
        @BindView(R.id.iv_select)
        public ImageView ivSelect;
        @BindView(R.id.ll_root)
        public LinearLayout llRoot;
        @BindView(R.id.tv_discount)
        public TextView tvDiscount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Set once per holder because the flag lives on the view's paint and stays through
            // later rebinds.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            FontUtils.setPriceFont(tvPrice);

            // Fit three items across the screen, or three and a half when there are more
            int width = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(44)) / 3;
            // The item count is read when the holder is built, so the 3.5-column width applies
            // only if the list already holds more than three items at that moment. On a 1080px
            // screen where 44dp is 132px, three columns give 948 / 3 = 316px each, and more items
            // give 948 / 3.5 = 270px.
            if (getItemCount() > 3) {
                width = (int) ((ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(44))/3.5);
            }
            llRoot.getLayoutParams().width = width;

            // When a column would be narrower than 110dp, the inner card is made 5dp narrower than
            // its column.
            if (width < DensityUtils.dpToPx(110)) {
                rlItem.getLayoutParams().width = width - DensityUtils.dpToPx(5);
            }
        }
    }

}
