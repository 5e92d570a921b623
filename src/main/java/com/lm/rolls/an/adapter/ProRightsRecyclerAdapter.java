/*
 * Lists membership rights in a RecyclerView, each row showing an image, a title and a divider
 * line. The adapter holds no list of its own: the count and every row are read from
 * ProRightsManager.getProRights on each call, so that list must stay unchanged while it is shown.
 * Rows are inflated with the application context from MyApp.
 */
package com.lm.rolls.an.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.common.app.shared.util.ProRightsManager;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.ProRightsBean;

public class ProRightsRecyclerAdapter extends RecyclerView.Adapter<ProRightsRecyclerAdapter.ProRightViewHolder> {

    @Override
    public int getItemCount() {
        return ProRightsManager.getProRights().size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProRightViewHolder proRightViewHolder, int position) {
        // The position indexes straight into the manager's list, so that list must still have the
        // size getItemCount reported.
        ProRightsBean proRightsBean = ProRightsManager.getProRights().get(position);
        proRightViewHolder.ivImg.setImageResource(proRightsBean.imgId);
        proRightViewHolder.tvTitle.setText(proRightsBean.titleId);
        // The divider is hidden on the last two rows and shown on all others, so with six rights,
        // rows 4 and 5 have no line. Both branches set visibility, so a recycled row never keeps
        // an old state.
        if (position == ProRightsManager.getProRights().size() - 1 || position == ProRightsManager.getProRights().size() - 2) {
            proRightViewHolder.vLine.setVisibility(View.GONE);
        } else {
            proRightViewHolder.vLine.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ProRightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MyApp.getContext()).inflate(R.layout.item_pro_rights, parent, false);
        return new ProRightViewHolder(view);
    }

    public class ProRightViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImg;
        public TextView tvTitle;
        public View vLine;

        public ProRightViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            vLine = itemView.findViewById(R.id.v_line);
        }
    }
}
