/*
 * Shows a swipeable full-screen pager of the photos held by SelectedPhotos, starting at its
 * selected index, with share and delete actions for the page on screen. mCurrPos follows the pager
 * through onPageSelected and is the index both actions read from mListData. A delete is confirmed
 * through a CommonDialog, removes the file through MediaFiles, posts a DeleteEvent on RxBus, drops
 * the entry and rebuilds the pages, and closes the screen when none are left.
 */
package com.lm.rolls.an.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.dialog.CommonDialog;
import app.util.AppEnv;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.MediaFiles;
import app.util.SelectedPhotos;
import app.util.ToastUtils;
import app.util.bus.DeleteEvent;
import app.util.bus.RxBus;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import uk.co.senab.photoview.PhotoView;
import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;
import com.lm.rolls.an.entity.PhotoUriBean;
import com.lm.rolls.an.widget.HackyViewPager;

import java.util.List;

/**
 * BigPicActivity
 * 图片查看
 *
 */
public class BigPicActivity extends BaseActivity {

    @BindView(R.id.rl_title_bar)
    public View mTitleBar;
    @BindView(R.id.viewPager)
    public HackyViewPager mViewPager;

    /**
     * Backs both the adapter and the actions; removing an entry here and then calling
     * notifyDataSetChanged is how a deleted photo leaves the pager.
     */
    public List<PhotoUriBean> mListData;
    /**
     * Index into mListData of the visible page, taken from SelectedPhotos at start and from
     * onPageSelected afterwards.
     */
    public int mCurrPos;
    /**
     * Created on the first delete click and reused for later ones.
     */
    public CommonDialog mCommonDialog;
    public MyAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic);
        ButterKnife.bind(this);
        setTitleBarMarginTop(mTitleBar);
        initViewPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only when the page closes: a page rebuilt after a configuration change reads the same
        // SelectedPhotos again.
        if (isFinishing()) SelectedPhotos.clearSelection();
    }

    @OnClick({R.id.rl_back, R.id.rl_share, R.id.rl_delete})
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                /** 销毁当前页面 */
                finish();
                break;
            case R.id.rl_share:
                /** 分享图片 */
                onClickShare();
                break;
            case R.id.rl_delete:
                /** 删除照片 */
                showDeleteDialog();
                break;
        }
    }

    private void initViewPager() {
        /** 选中的照片 */
        mListData = SelectedPhotos.getSelectedPhotos();
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);
        /** 当前选中项 */
        mCurrPos = SelectedPhotos.getSelectedIndex();
        // false jumps straight to the start page without a scroll animation.
        mViewPager.setCurrentItem(mCurrPos, false);

        /** 当前选中页切换监听 */
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrPos = position;
                LogUtils.log("onPageSelected = " + position);
            }
        });
    }

    /**
     * 点击分享照片
     */
    private void onClickShare() {
        if (!AppEnv.isLoggedIn()) return;

        // Guards an index left at or past the end, for example mCurrPos 3 when only 3 photos
        // remain.
        if (mCurrPos >= mListData.size()) return;

        PhotoUriBean bean = mListData.get(mCurrPos);
        AppUtils.shareImage(this, bean.filePath);
    }

    /**
     * 显示删除照片确认对话框
     */
    private void showDeleteDialog() {
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(this);
        }
        // The listener is set again on every show, so confirming always deletes whatever page is
        // current at that moment.
        mCommonDialog.setConfirmListener(this::clickDelete);
        mCommonDialog.show();
        mCommonDialog.setTitleResId(R.string.delete_photo_tip);
    }

    /**
     * 点击确认删除照片
     */
    private void clickDelete() {
        // Reads mCurrPos at confirm time, not at the time the dialog opened.
        PhotoUriBean photo = mListData.get(mCurrPos);
        /** 删除图片 */
        int rowNum = MediaFiles.deleteImage(this, photo.filePath);
        // Only exactly one deleted row counts as success; any other count leaves the list and
        // pages unchanged here.
        if (rowNum == 1)
            onDeleteSuccess(photo);
    }

    /**
     * 删除成功后的操作
     *
     * @param photo 被删除的照片
     */
    private void onDeleteSuccess(PhotoUriBean photo) {
        ToastUtils.show(R.string.delete_success);
        /** 发送事件 */
        RxBus.getInstance().post(new DeleteEvent(photo.filePath));
        /** 移除 ViewPager 选中项 */
        mListData.remove(photo);
        // Works with getItemPosition returning POSITION_NONE, so the pager rebuilds its pages
        // instead of keeping the removed photo's view.
        mAdapter.notifyDataSetChanged();
        if (mListData.size() == 0) finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats the delete for the same mCurrPos when the MediaFiles.REQUEST_CODE request comes back with RESULT_OK.
        if (requestCode == MediaFiles.REQUEST_CODE && resultCode == RESULT_OK)
            /** 再次执行删除 */
            clickDelete();
    }

    public class MyAdapter extends PagerAdapter {

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is inflated fresh, and no view is reused between positions.
            View item = LayoutInflater.from(container.getContext()).inflate(R.layout.item_big_pic, null);
            PhotoView photoView = item.findViewById(R.id.photoView);
            PhotoUriBean photo = mListData.get(position);
            ImageView ivPlay = item.findViewById(R.id.iv_play);
            // The resolver reports the type of the content Uri, and a null type counts as not a
            // video.
            String mimeType = getContentResolver().getType(photo.filePath);
            // The play icon shows when the type is a substring of "video/mp4", such as "video/mp4"
            // itself.
            if (mimeType != null && "video/mp4".contains(mimeType))
                ivPlay.setVisibility(View.VISIBLE);
            else
                ivPlay.setVisibility(View.GONE);

            ImageLoader.load(BigPicActivity.this, mListData.get(position).filePath, photoView);
            container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The lambda keeps the position it was built with. If removals later shrink the list
            // to that size or below, a tap closes the screen instead of reading past the end.
            photoView.setOnViewTapListener((v, x, y) -> {
                if (position >= mListData.size())
                    finish();
                else {
                    // A tap on a video page hands the Uri to an installed player through
                    // ACTION_VIEW, and a tap on a photo does nothing.
                    if (mimeType != null && "video/mp4".contains(mimeType)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(mListData.get(position).filePath, "video/*");
                        startActivity(intent);
                    }
                }
            });
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys
            // all of them and instantiates them again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
