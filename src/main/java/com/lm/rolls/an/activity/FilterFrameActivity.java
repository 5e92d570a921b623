package com.lm.rolls.an.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import app.adapter.FrameListAdapter;
import app.camera.core.common.util.BitmapUtils;
import app.ui.dialog.LoadingDialogs;
import app.util.AppEnv;
import app.util.DensityUtils;
import app.util.FrameDataProvider;
import app.util.HomeFilterData;
import app.util.ImageLoader;
import app.util.MediaFiles;
import app.util.PrefUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;
import com.lm.rolls.an.entity.HomeFilterBean;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * 滤镜界面: the photo picked in the album, a usable film and a frame for it, saved to the album
 * as a new photo.
 */
public class FilterFrameActivity extends BaseActivity {

    public ImageView mImgIV;
    public LinearLayout mReelLL;
    public ListView mFrameLV;

    public String mImagePath;
    /**
     * null until a film is picked: the photo is saved without a film.
     */
    public HomeFilterBean mFilterBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_frame);
        setTitleBarMarginTop(findViewById(R.id.rl_title_bar));
        mImgIV = findViewById(R.id.iv_img);
        mReelLL = findViewById(R.id.ll_reel);
        mFrameLV = findViewById(R.id.lv_frame);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> onClickSave());

        mImagePath = getIntent().getStringExtra("intent_image_path");
        ImageLoader.load(this, new File(mImagePath), mImgIV);
        initReelList();
        // The frame list is the camera's: a usable frame becomes the current one (use_frame_name),
        // a locked one opens its detail.
        FrameListAdapter frameAdapter = new FrameListAdapter();
        frameAdapter.setItems(FrameDataProvider.getFrameList());
        mFrameLV.setAdapter(frameAdapter);
    }

    /**
     * 可用的胶卷: only the films HomeActivity would let the camera use.
     */
    private void initReelList() {
        int size = DensityUtils.dpToPx(56);
        for (HomeFilterBean bean : HomeFilterData.getFilters()) {
            if (!HomeActivity.isCanUse(bean)) {
                continue;
            }
            ImageView reelIV = new ImageView(this);
            reelIV.setImageResource(bean.reelId);
            reelIV.setPadding(8, 8, 8, 8);
            reelIV.setOnClickListener(v -> onClickReel(v, bean));
            mReelLL.addView(reelIV, new LinearLayout.LayoutParams(size, size));
        }
    }

    /**
     * A tap picks the film, a second tap on it goes back to no film.
     */
    private void onClickReel(View view, HomeFilterBean bean) {
        mFilterBean = mFilterBean == bean ? null : bean;
        for (int i = 0; i < mReelLL.getChildCount(); i++) {
            mReelLL.getChildAt(i).setBackgroundResource(0);
        }
        if (mFilterBean != null) {
            view.setBackgroundResource(R.color.accent);
        }
    }

    /**
     * 保存: film through GPUImage, then the frame, as HomeActivity does with a shot.
     */
    private void onClickSave() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        AlertDialog saveDialog = LoadingDialogs.showLoadingWithFlag(this, false);
        HomeFilterBean filterBean = mFilterBean;
        ThreadUtils.execute(() -> {
            Bitmap photo = BitmapUtils.loadBitmap(mImagePath);
            Bitmap filterBitmap;
            if (filterBean != null) {
                GPUImage filterImage = new GPUImage(FilterFrameActivity.this);
                filterImage.setImage(photo);
                GPUImageTwoInputFilter filter = new GPUImageLookupFilter();
                filter.setBitmap(BitmapUtils.loadBitmap(filterBean.filterUri));
                filterImage.setFilter(filter);
                filterBitmap = filterImage.getBitmapWithFilterApplied();
            } else {
                filterBitmap = photo;
            }
            Bitmap frameBitmap = HomeActivity.getFrameBitmap(FilterFrameActivity.this,
                    PrefUtils.getString("use_frame_name", ""), filterBitmap);
            MediaFiles.saveBitmap(FilterFrameActivity.this, frameBitmap, getString(R.string.app_name),
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            MyApp.post(() -> {
                saveDialog.dismiss();
                ToastUtils.show(R.string.saved_to_album);
            });
        });
    }
}
