/*
 * Draws a grid that splits a gridWidth by gridHeight area into lineCount rows and columns using
 * 1-pixel stroked lines in the white_80 color. The size must be given through setGridSize, and
 * setIsShowGridLine switches drawing on or off and redraws.
 */
package com.lm.rolls.an.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lm.rolls.an.R;

public class GridLineView extends View {

    public Paint paint;
    public Path path;
    public boolean showGridLine = true;
    public int lineCount = 3;
    public int gridWidth;
    public int gridHeight;

    public GridLineView(Context context) {
        this(context, null);
    }

    public GridLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.white_80));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
    }

    /**
     * Does not invalidate, so the new size shows on the next draw; until set both values are 0 and
     * every line collapses onto the origin.
     */
    public void setGridSize(int gridWidth, int gridHeight) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGridLines(canvas);
    }

    private void drawGridLines(Canvas canvas) {
        if (showGridLine) {
            path.reset();
            // Positions divide in integers first: height 1000 with lineCount 3 puts lines at y=333
            // and 666. With lineCount 1 or less neither loop runs, so no division happens.
            for (int i = 1; i < lineCount; i++) {
                path.moveTo(0, gridHeight /lineCount * i);
                path.lineTo(gridWidth, gridHeight/lineCount * i);
            }
            for (int j = 1; j < lineCount; j++) {
                path.moveTo(gridWidth/lineCount * j, 0);
                path.lineTo(gridWidth/lineCount * j, gridHeight);
            }
            canvas.drawPath(path, paint);
        }
    }

    public void setIsShowGridLine(boolean show) {
        this.showGridLine = show;
        invalidate();
    }
}
