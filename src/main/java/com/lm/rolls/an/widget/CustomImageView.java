/*
 * Shows an image clipped to a rounded rectangle whose four corner radii come from XML attributes
 * or setters, and can force its height to a multiple of its width. Radii are read once at
 * construction; onLayout records the size and drops the clip path when the bounds change; onDraw
 * traces the outline from the stored size and radii, clips the canvas to it and then lets
 * ImageView draw.
 */
package com.lm.rolls.an.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lm.rolls.an.R;

@SuppressLint("AppCompatCustomView")
public class CustomImageView extends ImageView {

    public Path clipPath = new Path();
    public float viewWidth, viewHeight;
    public DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public int radiusTopLeft;
    public int radiusTopRight;
    public int radiusBottomRight;
    public int radiusBottomLeft;
    /**
     * When positive, onMeasure sets the height to width times this value; the default 0 leaves
     * measuring to ImageView.
     */
    public float widthHeightScale;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Views created without attributes keep all radii at 0 and also skip the software-layer
        // switch below.
        if (attrs == null || context == null) {
            return;
        }
        //低版本系统改用软件绘制
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Canvas.clipPath is not supported under hardware acceleration before API 18.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
        radiusTopLeft = (int) ta.getDimension(R.styleable.CustomImageView_leftTopRadius, 0);
        radiusTopRight = (int) ta.getDimension(R.styleable.CustomImageView_rightTopRadius, 0);
        radiusBottomRight = (int) ta.getDimension(R.styleable.CustomImageView_rightBottomRadius, 0);
        radiusBottomLeft = (int) ta.getDimension(R.styleable.CustomImageView_leftBottomRadius, 0);

        // A nonzero radius attribute overrides all four per-corner values; every dimension is
        // truncated to whole pixels.
        float radius = ta.getDimension(R.styleable.CustomImageView_radius, 0);
        if (radius != 0) {
            radiusTopLeft = radiusTopRight = radiusBottomRight = radiusBottomLeft = (int) radius;
        }
        ta.recycle();
    }

    /**
     * 需要什么角，就设置为多少
     */
    public void setCorners(int radiusTopLeft, int radiusTopRight, int radiusBottomLeft, int radiusBottomRight) {
        // Parameters are ordered top-left, top-right, bottom-left, bottom-right; a zero or
        // negative value leaves that corner's current radius unchanged, so a corner cannot be set
        // back to square here.
        if (radiusTopLeft > 0) {
            this.radiusTopLeft = radiusTopLeft;
        }
        if (radiusTopRight > 0) {
            this.radiusTopRight = radiusTopRight;
        }
        if (radiusBottomLeft > 0) {
            this.radiusBottomLeft = radiusBottomLeft;
        }
        if (radiusBottomRight > 0) {
            this.radiusBottomRight = radiusBottomRight;
        }
    }

    /**
     * 所有角，设置为多少
     */
    public void setRadius(int radius) {
        setCorners(radius, radius, radius, radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (clipPath == null) {
            clipPath = new Path();
        }
        // Each corner is a quadratic curve using the corner point as control point: for 200×100
        // with radius 20 the outline starts at (20,0), runs to (180,0), curves via (200,0) to
        // (200,20), and continues round to end at (20,0).
        clipPath.moveTo(radiusTopLeft, 0);
        clipPath.lineTo(viewWidth - radiusTopRight, 0);
        clipPath.quadTo(viewWidth, 0, viewWidth, radiusTopRight);

        clipPath.lineTo(viewWidth, viewHeight - radiusBottomRight);
        clipPath.quadTo(viewWidth, viewHeight, viewWidth - radiusBottomRight, viewHeight);

        clipPath.lineTo(radiusBottomLeft, viewHeight);
        clipPath.quadTo(0, viewHeight, 0, viewHeight - radiusBottomLeft);

        clipPath.lineTo(0, radiusTopLeft);
        clipPath.quadTo(0, 0, radiusTopLeft, 0);

        // Clipping comes before super.onDraw so the bitmap is drawn only inside the outline; the
        // draw filter adds anti-aliasing and bitmap filtering to ImageView's paint.
        canvas.clipPath(clipPath);
        canvas.setDrawFilter(drawFilter);

        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (changed) {
            clipPath = null;
        }
    }

    public void setWidthHeightScale(float scale) {
        this.widthHeightScale = scale;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthHeightScale > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            // E.g. a width of 300 with scale 0.5 gives an exact height of 150; only the width
            // spec's size is used, whatever its mode.
            int height = (int) (width * widthHeightScale);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
