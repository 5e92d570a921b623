/*
 * Builds five CommentBean entries once in the constructor from string resources and serves them to
 * a RecyclerView that reports Integer.MAX_VALUE items. onBindViewHolder maps each position onto
 * the five entries by remainder, so the list reads as a loop. The constructor reads strings
 * through MyApp.getContext, so it needs MyApp.onCreate to have run first.
 */
package com.lm.rolls.an.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.CommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评论：a fixed list of a few comments, repeated without end so CommentRecycleView can keep
 * scrolling.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    public List<CommentBean> mCommentList = new ArrayList<>();

    public CommentAdapter() {
        addComment(R.string.comment_name_1, true, R.string.comment_message_1);
        addComment(R.string.comment_name_2, false, R.string.comment_message_2);
        addComment(R.string.comment_name_3, true, R.string.comment_message_3);
        addComment(R.string.comment_name_4, true, R.string.comment_message_4);
        addComment(R.string.comment_name_5, false, R.string.comment_message_5);
    }

    private void addComment(int nameId, boolean isPro, int messageId) {
        CommentBean bean = new CommentBean();
        bean.photo = R.mipmap.ic_default_head_img;
        // MyApp.getContext returns the static context set in MyApp.onCreate.
        bean.name = MyApp.getContext().getString(nameId);
        bean.isPro = isPro;
        bean.message = MyApp.getContext().getString(messageId);
        mCommentList.add(bean);
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE is a large finite count, so far positions still map onto the list by
        // remainder.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // Position 7 gives 7 % 5 = 2, the third comment; the constructor always adds five entries,
        // so size is never zero here.
        CommentBean bean = mCommentList.get(position % mCommentList.size());
        holder.ivPhoto.setImageResource(bean.photo);
        holder.tvName.setText(bean.name);
        // Visibility is set on every bind because holders are reused and would keep an earlier
        // comment's badge state.
        holder.tvPro.setVisibility(Boolean.TRUE.equals(bean.isPro) ? View.VISIBLE : View.GONE);
        holder.tvMessage.setText(bean.message);
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public TextView tvName;
        public TextView tvPro;
        public TextView tvMessage;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPro = itemView.findViewById(R.id.tv_pro);
            tvMessage = itemView.findViewById(R.id.tv_message);
        }
    }
}
