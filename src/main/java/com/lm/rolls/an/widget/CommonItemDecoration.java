/*
 * Draws a 1-pixel gray line above every RecyclerView item except the one at adapter position 0.
 * getItemOffsets reserves that gap and sets the line height, and onDraw paints a rectangle into
 * the gap across the parent's width inside its horizontal padding.
 */
package com.lm.rolls.an.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @description: 绘制item上面的线
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    public float mDividerHeight;
    public final Paint mPaint = new Paint();

    public CommonItemDecoration() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFF989898);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        if (pos != 0) {
            outRect.top = 1;
            // onDraw reads this height, so until getItemOffsets has run for a non-first item it
            // stays 0 and the drawn rectangle has no height.
            mDividerHeight = 1;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int childSize = parent.getChildCount();
        if (childSize > 0) {
            for (int i = 0; i < childSize; i++) {
                View childView = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(childView);
                if (position != 0) {
                    //最顶端的item不绘制分割线。
                    float top = childView.getTop()- mDividerHeight;
                    float left = parent.getPaddingLeft();
                    float bottom = childView.getTop();
                    float right = parent.getWidth() - parent.getPaddingRight();
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }
    }

}
