/*
 * Pages horizontally through reel details with a ViewPager2, one FragmentReelDetail per position,
 * opening at the position passed in the intent. The intent's collect flag chooses where the page
 * count comes from: the collected list or the home filter list. The flag is stored in mIsCollect
 * before the adapter is set, because getItemCount and createFragment read it.
 */
package com.lm.rolls.an.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.util.HomeFilterData;
import app.util.CollectDataProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;
import com.lm.rolls.an.fragment.FragmentReelDetail;

public class ReelDetailActivity extends BaseActivity {

    @BindView(R.id.rl_title_bar)
    public RelativeLayout mTitleBarRL;
    @BindView(R.id.viewPager)
    public ViewPager2 mViewPager;

    public boolean mIsCollect;

    @OnClick({R.id.rl_back})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reel_detail);
        ButterKnife.bind(this);
        setTitleBarMarginTop(mTitleBarRL);
        initViewPager2();
    }

    /**
     * 初始化ViewPager2
     */
    private void initViewPager2() {
        // Without the extras, paging opens at position 0 on the non-collected list.
        int pos = getIntent().getIntExtra("click_reel_item_pos", 0);
        mIsCollect = getIntent().getBooleanExtra("intent_reel_is_collect", false);
        mViewPager.setAdapter(new MyAdapter(this));
        try {
            // The pager's first child is its inner scrolling view; turning off its over-scroll
            // removes the edge glow, and the try keeps a missing child from stopping setup.
            View childAt = mViewPager.getChildAt(0);
            childAt.setOverScrollMode(ViewPager2.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false jumps to pos without a scroll animation; ViewPager2 clamps a pos beyond the last
        // page to the last page.
        mViewPager.setCurrentItem(pos, false);
    }

    /**
     * An inner, non-static class so it can read mIsCollect from the activity.
     */
    public class MyAdapter extends FragmentStateAdapter {

        public MyAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * Each position gets its own fragment built from the position and the collect flag.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Return a NEW fragment instance in createFragment(int)
            return FragmentReelDetail.newInstance(position, mIsCollect);
        }

        @Override
        public int getItemCount() {
            // Recomputed on every call from the shared lists, so the count follows whatever those
            // lists hold at that moment.
            if (mIsCollect) {
                return CollectDataProvider.getCollectList().size();
            } else {
                // There is one page fewer than the list holds: its entry 0, the collection
                // row, gets no page.
                return HomeFilterData.getDataList().size() - 1;
            }
        }
    }
}
