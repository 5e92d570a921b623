/*
 * Builds one detail page per frame name and opens the pager on the frame named in the intent.
 * onCreate binds the title bar and back button, then initViewPager2 fills mFrameNameList from
 * FrameDataProvider and attaches MyAdapter, which makes each page's FragmentFrameDetail from that
 * list. The list must be filled before the adapter is set, because the adapter reads its size and
 * items straight from it.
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

import app.util.FrameDataProvider;

import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;
import com.lm.rolls.an.entity.HomeFrameBean;
import com.lm.rolls.an.fragment.FragmentFrameDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the frames' details (every frame but "no frame"), starting at the tapped one.
 */
public class FrameDetailActivity extends BaseActivity {

    public RelativeLayout mTitleBarRL;
    public ViewPager2 mViewPager;
    public List<String> mFrameNameList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_detail);
        mTitleBarRL = findViewById(R.id.rl_title_bar);
        mViewPager = findViewById(R.id.viewPager);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        setTitleBarMarginTop(mTitleBarRL);
        initViewPager2();
    }

    /**
     * 初始化ViewPager2
     */
    private void initViewPager2() {
        // Provider order is kept, so a page index is the frame's position among the kept frames;
        // entries with frameType 0 get no page.
        for (HomeFrameBean bean : FrameDataProvider.getFrameList()) {
            if (bean.frameType != 0) {
                mFrameNameList.add(bean.frameName);
            }
        }
        mViewPager.setAdapter(new MyAdapter(this));
        // getChildAt(0) is the RecyclerView that ViewPager2 hosts, so this turns off the
        // over-scroll glow at the first and last page.
        mViewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        // indexOf gives -1 when the extra is missing or names a frameType 0 entry, and Math.max
        // turns that into page 0; false jumps without the scroll animation.
        mViewPager.setCurrentItem(Math.max(0, mFrameNameList.indexOf(getIntent().getStringExtra("click_frame_item_name"))), false);
    }

    public class MyAdapter extends FragmentStateAdapter {

        public MyAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // ViewPager2 asks only for positions below getItemCount, so get stays in range.
            return FragmentFrameDetail.newInstance(mFrameNameList.get(position));
        }

        @Override
        public int getItemCount() {
            return mFrameNameList.size();
        }
    }
}
