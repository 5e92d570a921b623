/*
 * Shows invitation records in a RecyclerView, one row per record with a user label and a formatted
 * creation time. Callers replace the whole list through setData, which redraws every row.
 * onCreateViewHolder inflates a row, and the nested holder binds its two text views with
 * ButterKnife. onBindViewHolder then fills those views from the record at that position.
 */
package com.lm.rolls.an.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lm.rolls.an.R;
import com.lm.rolls.an.network.entity.InvitationRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class InvitationRecordAdapter extends RecyclerView.Adapter<InvitationRecordAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any data arrives. setData stores the caller's
     * list reference rather than a copy, so later changes to that same list show on the next
     * redraw.
     */
    public List<InvitationRecordEntity.DataBean> mListData = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * The list must not be null, since getItemCount calls size on it.
     */
    public void setData(List<InvitationRecordEntity.DataBean> list) {
        mListData = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InvitationRecordEntity.DataBean dataBean = mListData.get(position);

        // A null or zero-length inviteId leaves the name blank rather than showing the user label
        // alone.
        String inviteId = "";
        if (!TextUtils.isEmpty(dataBean.inviteId)) {
            // Ids longer than eight characters are cut to their first eight, so a 12-character id
            // shows as the user label plus its first 8 characters. Shorter ids are shown whole.
            if (dataBean.inviteId.length() > 8) {
                inviteId = holder.tvName.getContext().getString(R.string.user) +
                        dataBean.inviteId.substring(0, 8);
            } else {
                inviteId = holder.tvName.getContext().getString(R.string.user) +
                        dataBean.inviteId;
            }
        }
        holder.tvName.setText(inviteId);
        // The creation time is passed unchanged to DateUtils.formatDate for display.
        holder.tvDate.setText(DateUtils.formatDate(dataBean.createTime));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invitation_record, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_date)
        public TextView tvDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
