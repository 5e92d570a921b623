/*
 * A ListView that measures its height from all of its rows instead of the height its parent
 * offers, so that it can sit inside a ScrollView.
 */
package com.lm.rolls.an.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

//嵌套在ScrollView中时按全部内容的高度测量
public class ListViewOnScrollView extends ListView {

    public ListViewOnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in the top two bits, so the size has to fit in 30 bits.
        // Integer.MAX_VALUE >> 2 (536870911) fits, and with AT_MOST it lets the list grow to the
        // full height of its content.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(

                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
