package com.lm.rolls.an.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lm.rolls.an.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Five stars in a row, the first setStar(n) of them lit (five at first). When the bar is
 * clickable, a click on a star lights that many.
 */
public class StarRatingbar extends LinearLayout {

    public List<ImageView> mStarList = new ArrayList<>();
    public int mStar;

    public StarRatingbar(Context context) {
        this(context, null);
    }

    public StarRatingbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            final int star = i + 1;
            ImageView starIV = new ImageView(context);
            starIV.setOnClickListener(v -> {
                if (isClickable()) {
                    setStar(star);
                }
            });
            mStarList.add(starIV);
            addView(starIV);
        }
        setStar(5);
    }

    public void setStar(int star) {
        mStar = star;
        for (int i = 0; i < mStarList.size(); i++) {
            mStarList.get(i).setImageResource(i < star ? R.mipmap.ic_star_on : R.mipmap.ic_star_off);
        }
    }
}
