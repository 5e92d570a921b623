package com.lm.rolls.an.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 用户评论：start() makes the list drift sideways on its own, two pixels every 30 ms,
 * while it is attached; it stops when detached.
 */
public class CommentRecycleView extends RecyclerView {

    public Runnable mScrollRun = new Runnable() {
        @Override
        public void run() {
            scrollBy(2, 0);
            postDelayed(this, 30);
        }
    };

    public CommentRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(mScrollRun);
        postDelayed(mScrollRun, 30);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mScrollRun);
    }
}
