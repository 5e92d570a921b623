/*
 * Shows the device's images in a paged grid, lets the user pick an image to open in
 * FilterFrameActivity, and in an edit mode lets them select grid items and delete them after a
 * confirmation dialog. checkPermission calls loadData once storage access is granted, and the
 * adapter's load-more callback calls loadData again for each later page. The mIsEditState flag,
 * the adapter's select mode and each item's isSelect flag change together in setEditState.
 * Deletions made elsewhere arrive as DeleteEvent on RxBus and are taken out of the adapter's list.
 */
package com.lm.rolls.an.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.adapter.PhotoListAdapter;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.LoadingDialogs;
import app.util.AppEnv;
import app.util.FilePathHolder;
import app.util.ImageLoader;
import app.util.JumpUtils;
import app.util.MediaFiles;
import app.util.SelectedPhotos;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.util.permission.PermissionHelper;
import app.util.bus.DeleteEvent;
import app.util.bus.RxBus;
import app.util.OnlineParams;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.base.BaseActivity;
import com.lm.rolls.an.entity.PhotoUriBean;
import com.lm.rolls.an.network.entity.KeyValueEntity;

import rx.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseActivity for mSubList, which keeps the RxBus subscription, and for
 * setTitleBarMarginTop.
 */
public class PhotoActivity extends BaseActivity {

    /**
     * Filled by PhotoActivity_ViewBinding when ButterKnife.bind runs in onCreate; these fields are
     * null before that call.
     */
    @BindView(R.id.rl_title_bar)
    public RelativeLayout mTitleBarRL;
    @BindView(R.id.tv_title_right)
    public TextView mTitleRightTV;
    @BindView(R.id.ll_empty_layout)
    public View mEmptyLayout;
    @BindView(R.id.gridView)
    public GridView mGridView;
    @BindView(R.id.ll_edit_layout)
    public LinearLayout mEditLayoutLL;
    /**
     * Made visible only when initJumpAd finds a usable entry for the "photo" location; otherwise
     * it keeps its layout visibility.
     */
    @BindView(R.id.iv_jump_ad)
    public ImageView mJumpAdIV;

    /**
     * Holds the loaded items; its item count is what loadData passes to MediaFiles.loadMediaPage
     * together with mPageSize, so removing items changes that value for the next page.
     */
    public PhotoListAdapter mPhotoAdapter;
    /**
     * Used both to request access (checkPermission, onClickAddPhoto) and to test it
     * (checkPermissionGranted).
     */
    public String[] mPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * 每次获取图片的数量
     */
    public int mPageSize = 20;
    /**
     * 是否正在加载图片数据
     */
    public boolean mIsLoading;

    /**
     * 是否编辑状态
     */
    public boolean mIsEditState;
    /**
     * Created on first use and reused; each showSavePhotoDialog replaces its confirm listener, so
     * the latest selection and action are the ones that run.
     */
    public CommonDialog mCommonDialog;
    /**
     * 是否保存成功
     */
    public boolean mIsSaveSuccess;

    /**
     * Reached through the debouncing listeners in PhotoActivity_ViewBinding; the delete button
     * passes true so the selected items go to the delete confirmation.
     */
    @OnClick({R.id.tv_title_right, R.id.rl_back, R.id.iv_add_photo, R.id.rl_delete})
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_title_right:
                // 设置编辑状态
                setEditState();
                break;
            case R.id.iv_add_photo:
                // 添加照片
                onClickAddPhoto();
                break;
            case R.id.rl_delete:
                // 编辑状态下的删除
                onClickDownloadOrDelete(true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run before initUI and initJumpAd, which use the bound views;
        // checkPermission comes after initUI because its granted callback calls loadData, which
        // needs mPhotoAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ButterKnife.bind(this);
        setTitleBarMarginTop(mTitleBarRL);
        initUI();
        checkPermission();
        initRxBus();
        initJumpAd();
    }

    /**
     * 广告处理
     */
    private void initJumpAd() {
        // Stops at the first "photo" location whose jumpList is non-empty, even if that list's
        // first entry is null; "photo" locations with an empty list are skipped and the loop goes
        // on.
        List<KeyValueEntity.JumpLocBean> jumpLocBeanList = OnlineParams.jumpLocations;
        if (jumpLocBeanList != null) {
            for (KeyValueEntity.JumpLocBean jumpLocBean : jumpLocBeanList) {
                if (jumpLocBean != null && TextUtils.equals(jumpLocBean.showLoc, "photo")) {
                    if (jumpLocBean.jumpList != null && jumpLocBean.jumpList.size() > 0) {
                        KeyValueEntity.JumpLocBean.JumpListBean jumpListBean = jumpLocBean.jumpList.get(0);
                        if (jumpListBean != null) {
                            mJumpAdIV.setVisibility(View.VISIBLE);
                            ImageLoader.load(this, jumpListBean.img, mJumpAdIV);
                            // The listener captures jumpListBean, so a tap jumps with the entry
                            // chosen here.
                            mJumpAdIV.setOnClickListener(v -> {
                                JumpUtils.jump(this, jumpListBean);
                            });
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 初始化通知
     */
    private void initRxBus() {
        // The subscription is kept in mSubList; each DeleteEvent is handed to onDeletePhoto.
        mSubList.add(RxBus.getInstance().toObservable(DeleteEvent.class).subscribeOn(AndroidSchedulers.mainThread()).subscribe(deleteEvent -> {
            onDeletePhoto(deleteEvent);
        }));
    }

    /**
     * 初始化UI组件
     */
    private void initUI() {
        // On Android 11 (API 30) and above the title-right button, which toggles edit mode, is
        // hidden, so edit mode and its delete bar cannot be opened from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTitleRightTV.setVisibility(View.GONE);
        } else {
            mTitleRightTV.setVisibility(View.VISIBLE);
        }
        mPhotoAdapter = new PhotoListAdapter();
        mGridView.setAdapter(mPhotoAdapter);
        // 加载更多
        mPhotoAdapter.setLoadMoreListener(this::loadData);
        // 图片点击
        mPhotoAdapter.setItemClickListener((pos) -> {
            // The intent carries no extras; the adapter's whole item list and the tapped position
            // are handed over through SelectedPhotos before startActivity.
            if (AppEnv.isValidClick()) {
                Intent intent = new Intent(this, BigPicActivity.class);
                // 保存选中图片
                SelectedPhotos.setSelectedPhotos(mPhotoAdapter.getItems(), pos);
                startActivity(intent);
            }
        });
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Loading starts only from onGranted, whatever its flag says; on denial loadData is not
        // called here.
        PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean all) {
                loadData();
            }

            @Override
            public void onDenied() {

            }
        }, mPermissions);
    }

    /**
     * 检查权限是否开启
     */
    private boolean checkPermissionGranted() {
        return PermissionHelper.hasPermissions(this, mPermissions);
    }

    /**
     * 加载图片列表数据
     */
    private void loadData() {
        // mIsLoading makes a load-more during a fetch do nothing until the callback clears it.
        // With a page size of 20, a page of exactly 20 keeps hasMore true, so the next load-more
        // may return 0 items, which then sets it false; a page of 7 sets it false at once.
        if (mIsLoading) return;
        mIsLoading = true;
        // 获取图片
        MediaFiles.loadMediaPage(this, mPhotoAdapter.getCount(), mPageSize, photoUriBeans -> {
            mPhotoAdapter.addItems(photoUriBeans);
            // 是否还有更多
            mPhotoAdapter.setHasMore(photoUriBeans.size() >= mPageSize);
            // Decided by the total item count, not the page just added, so an empty later page
            // keeps the grid showing.
            if (mPhotoAdapter.getCount() > 0) {
                mGridView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            } else {
                mGridView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
            mIsLoading = false;
        });
    }

    /**
     * 通知更新
     */
    private void onDeletePhoto(DeleteEvent deleteEvent) {
        // Works on a copy of the adapter items, compares the path part of each filePath Uri with
        // the event's, and removes only the first match before passing the copy to setItems;
        // returning right away also stops the loop from iterating a list it has just changed.
        if (mPhotoAdapter != null) {
            List<PhotoUriBean> list = new ArrayList<>();
            list.addAll(mPhotoAdapter.getItems());
            for (PhotoUriBean uriBean : list) {
                if (TextUtils.equals(uriBean.filePath.getPath(), deleteEvent.filePath.getPath())) {
                    list.remove(uriBean);
                    mPhotoAdapter.setItems(list);
                    return;
                }
            }

        }
    }

    /**
     * 点击添加照片
     */
    private void onClickAddPhoto() {
        // Storage access is requested again before picking; the picked Uri is turned into a file
        // path and, if that path is non-empty, opens FilterFrameActivity.
        PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean b) {
                // 请求选择照片
                if (AppEnv.isValidClick()) {
                    // 选择照片 Intent
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // 使用注册的启动器启动 Intent
                    registerForActivityResult(intent, result -> {
                        // A cancelled pick gives a result code other than RESULT_OK, and the data
                        // Intent is checked for null before its Uri is read.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                Uri uri = data.getData();
                                String path = FilePathHolder.getPathFromUri(PhotoActivity.this, uri);
                                if (!TextUtils.isEmpty(path)) {
                                    intentFilterAndFrameActivity(path);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onDenied() {

            }
        }, mPermissions);

    }

    /**
     * 跳转到滤镜界面
     */
    private void intentFilterAndFrameActivity(String imagePath) {
        File file = new File(imagePath);
        // A resolved path with no file on disk is dropped without any message.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(this, FilterFrameActivity.class);
        intent.putExtra("intent_image_path", imagePath);
        startActivity(intent);
    }

    /**
     * 点击下载或删除
     */
    private void onClickDownloadOrDelete(boolean isDelete) {
        // Needs both an accepted click and granted storage access; without access it returns with
        // no message. Only items with isSelect set are collected, so with none selected a toast is
        // shown and no dialog opens.
        if (AppEnv.isValidClick() && checkPermissionGranted()) {
            List<PhotoUriBean> photoUriBeanList = new ArrayList<>();
            for (PhotoUriBean uriBean : mPhotoAdapter.getItems()) {
                if (uriBean.isSelect) {
                    photoUriBeanList.add(uriBean);
                }
            }
            if (photoUriBeanList.isEmpty()) {
                ToastUtils.show(R.string.please_select_a_photo);
                return;
            }
            showSavePhotoDialog(photoUriBeanList, isDelete);
        }
    }

    /**
     * 设置编辑模式
     */
    private void setEditState() {
        if (AppEnv.isValidClick()) {
            // Leaving edit mode clears isSelect on every item and redraws, so the next entry
            // starts with nothing selected. deletePhoto also calls this after a delete, which
            // flips the mode from edit back to normal.
            mIsEditState = !mIsEditState;
            mTitleRightTV.setText(getString(mIsEditState ? R.string.cancel : R.string.edit));
            mEditLayoutLL.setVisibility(mIsEditState ? View.VISIBLE : View.GONE);
            mPhotoAdapter.setSelectMode(mIsEditState);
            if (!mIsEditState) {
                // 退出编辑状态取消全选
                for (PhotoUriBean uriBean : mPhotoAdapter.getItems()) {
                    uriBean.isSelect = false;
                }
                mPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 保存或删除图片提示
     */
    private void showSavePhotoDialog(List<PhotoUriBean> photoUriBeans, boolean isDelete) {
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(this);
        }
        // The listener captures this call's list and isDelete flag; the title is set after show().
        mCommonDialog.setConfirmListener(() -> {
            if (isDelete) {
                deletePhoto(photoUriBeans);
            } else {
                savePhoto(photoUriBeans);
            }
        });
        mCommonDialog.show();
        if (isDelete) {
            mCommonDialog.setTitleResId(R.string.delete_photo_tip);
        } else {
            mCommonDialog.setTitleResId(R.string.save_photo_tip);
        }
    }

    /**
     * Copies each photo's file to a new path from FilePathHolder.createSavePath on a worker
     * thread, keeping paths[i] for photoUriBeans[i], has the copies media-scanned, then dismisses
     * the loading dialog on the main thread through MyApp.post.
     */
    private void savePhoto(List<PhotoUriBean> photoUriBeans) {
        // 显示保存进度
        AlertDialog saveDialog = LoadingDialogs.showLoadingWithFlag(this, false);
        // Reset before the worker starts; the success toast and the exit from edit mode in the
        // posted block depend on it being true when that block runs.
        mIsSaveSuccess = false;
        ThreadUtils.execute(() -> {
            String[] paths = new String[photoUriBeans.size()];
            for (int i = 0; i < photoUriBeans.size(); i++) {
                // 将照片保存到相册
                PhotoUriBean photo = photoUriBeans.get(i);
                File f = new File(FilePathHolder.createSavePath());
                FilePathHolder.copyFile(new File(photo.filePath.getPath()), f);
                paths[i] = f.getPath();
            }
            // 通知媒体更新
            AppEnv.scanFiles(paths);
            MyApp.post(() -> {
                // 主线程
                saveDialog.dismiss();
                if (mIsSaveSuccess) {
                    ToastUtils.show(R.string.saved_to_album);
                    setEditState();
                }
            });
        });
    }

    /**
     * 删除照片
     */
    private void deletePhoto(List<PhotoUriBean> photoUriBeans) {
        // Deletes through MediaFiles on a worker thread, then updates the adapter, toast and edit
        // mode on the main thread through MyApp.post, since views must be touched there.
        ThreadUtils.execute(() -> {
            for (PhotoUriBean photo : photoUriBeans) {
                MediaFiles.deleteImage(this, photo.filePath);
            }
            MyApp.post(() -> {
                mPhotoAdapter.removeItems(photoUriBeans);
                ToastUtils.show(R.string.delete_success);
                setEditState();
                // Only an emptied list switches to the empty layout here; a non-empty result keeps
                // the current visibility.
                if (mPhotoAdapter.getCount() == 0) {
                    mGridView.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            });
        });
    }

}
