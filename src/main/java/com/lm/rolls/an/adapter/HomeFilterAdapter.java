/*
 * Row count comes from HomeFilterData.getDataList(); position 0 is bound from CollectDataProvider
 * and every later position casts its data-list entry to HomeFilterBean. Taps are passed to the
 * OnItemClickListener given at construction, which decides what happens. The current film is read
 * from PrefUtils "use_reel_model" at bind time, so after the caller changes it the rows must be
 * rebound for the check mark to move.
 */
package com.lm.rolls.an.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CollectDataProvider;
import app.util.DensityUtils;
import app.util.FontUtils;
import app.util.HomeFilterData;
import app.util.PrefUtils;

import com.lm.rolls.an.R;
import com.lm.rolls.an.activity.HomeActivity;
import com.lm.rolls.an.entity.HomeFilterBean;

import java.util.List;

/**
 * The chooser's films: row 0 is the collection row (its films open their detail), the other rows
 * are HomeFilterData.getDataList()'s films (tap to use, "details" to open the detail page).
 */
public class HomeFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_COLLECT = 0;
    public static final int TYPE_REEL = 1;

    /**
     * Never null-checked; the click lambdas call it directly, so it must be non-null.
     */
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the adapter position, which is also the index into
         * HomeFilterData.getDataList().
         */
        void onReelDetailClick(int pos);

        void onUseClick(HomeFilterBean bean);

        /**
         * Receives the index into CollectDataProvider.getCollectList(), not an adapter position.
         */
        void onCollectReelDetailClick(int pos);
    }

    public HomeFilterAdapter(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Entry 0 of the data list stands for the collection row and is never cast to
        // HomeFilterBean.
        return HomeFilterData.getDataList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the collection layout; every other row is a film row.
        return position == 0 ? TYPE_COLLECT : TYPE_REEL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_COLLECT) {
            return new CollectViewHolder(inflater.inflate(R.layout.item_home_filter_collect, parent, false));
        }
        return new ReelViewHolder(inflater.inflate(R.layout.item_home_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class follows the view type, so only position 0 reaches bindCollect.
        if (holder instanceof CollectViewHolder) {
            bindCollect((CollectViewHolder) holder);
            return;
        }
        ReelViewHolder reelHolder = (ReelViewHolder) holder;
        // Every entry from position 1 on must be a HomeFilterBean, or this cast throws.
        HomeFilterBean bean = (HomeFilterBean) HomeFilterData.getDataList().get(position);
        reelHolder.img.setImageResource(bean.imgId);
        reelHolder.reelModel.setText(bean.reelModel);
        reelHolder.unlockType.setText(bean.unlockTypeId);
        // 可用的胶卷不再显示解锁方式
        reelHolder.unlockType.setVisibility(HomeActivity.isCanUse(bean) ? View.GONE : View.VISIBLE);
        // 当前使用的胶卷打勾，未选过时为默认胶卷
        String useReelModel = PrefUtils.getString("use_reel_model", HomeFilterData.getFilters().get(0).reelModel);
        // With nothing stored, the first of HomeFilterData.getFilters() counts as the current
        // film, so its row is checked.
        reelHolder.select.setVisibility(TextUtils.equals(useReelModel, bean.reelModel) ? View.VISIBLE : View.GONE);
        reelHolder.itemView.setOnClickListener(v -> mOnItemClickListener.onUseClick(bean));
        // The position captured at bind time is passed, so it stays right only while rows are
        // rebound after the list changes.
        reelHolder.detail.setOnClickListener(v -> mOnItemClickListener.onReelDetailClick(position));
    }

    private void bindCollect(CollectViewHolder holder) {
        // The holder is reused, so old thumbnails are removed before the collection is rebuilt
        // from the provider on each bind.
        holder.collectLayout.removeAllViews();
        List<HomeFilterBean> collectList = CollectDataProvider.getCollectList();
        int size = DensityUtils.dpToPx(64);
        for (int i = 0; i < collectList.size(); i++) {
            // Copied into an effectively final local so each thumbnail's lambda reports its own
            // index.
            int pos = i;
            ImageView imageView = new ImageView(holder.itemView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DensityUtils.dpToPx(12);
            imageView.setImageResource(collectList.get(i).reelIdBig);
            imageView.setOnClickListener(v -> mOnItemClickListener.onCollectReelDetailClick(pos));
            holder.collectLayout.addView(imageView, params);
        }
    }

    public static class CollectViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout collectLayout;

        public CollectViewHolder(@NonNull View itemView) {
            super(itemView);
            collectLayout = itemView.findViewById(R.id.ll_collect);
        }
    }

    public static class ReelViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView reelModel;
        public TextView unlockType;
        public ImageView select;
        public TextView detail;

        public ReelViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_img);
            reelModel = itemView.findViewById(R.id.tv_reel_model);
            unlockType = itemView.findViewById(R.id.tv_unlock_type);
            select = itemView.findViewById(R.id.iv_select);
            detail = itemView.findViewById(R.id.tv_detail);
            // The font is applied once when the holder is created and carries over to every bind
            // that reuses it.
            FontUtils.applyFont(reelModel);
        }
    }
}
