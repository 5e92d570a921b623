/*
 * Runs the main camera screen: a CameraView with a live lookup-table filter, plus lens, flash,
 * aspect-ratio, countdown and photo/video controls. Taps and volume keys pass permission checks
 * and reach takePicture or takeVideo, either directly or after the mDelayRun countdown.
 * onPictureTaken mirrors each shot, crops it to mRatioIndex, and applies the chosen reel lookup,
 * frame and watermark before writing the file. mRatioIndex, the stored Size fields and
 * mLookupFilter link the size selectors, the preview layout and the crop. RxBus events, a
 * connectivity receiver and PrefUtils keys keep reel locks and membership state current.
 */
package com.lm.rolls.an.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.ui.dialog.CommonDialog;
import app.ui.dialog.HomeFilterPopup;
import app.ui.dialog.NewContentDialog;
import app.camera.core.common.filter.LookupFilter;
import app.api.ApiClient;
import app.api.RequestBuilder;
import app.util.AppEnv;
import app.camera.core.common.util.BitmapUtils;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FilePathHolder;
import app.util.FontUtils;
import app.util.FrameDataProvider;
import app.util.HomeFilterData;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.MediaFiles;
import app.util.NavBarUtils;
import app.util.OnlineParams;
import app.util.PrefUtils;
import app.camera.core.common.util.RatingHelper;
import app.util.ReportManager;
import app.util.ScreenUtils;
import app.util.StatusBarUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.util.bus.FilterDataEvent;
import app.util.bus.FilterUseEvent;
import app.util.bus.RxBus;
import app.util.bus.UnlockEvent;
import app.util.bus.VipLimitEvent;
import app.util.bus.VipStateEvent;
import app.util.permission.PermissionHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.adapter.HomeFilterAdapter;
import com.lm.rolls.an.base.BaseActivity;
import com.lm.rolls.an.broadcast.NetBroadcastReceiver;
import com.lm.rolls.an.camera.LMCameraView;
import com.lm.rolls.an.dialog.ReelUnlockDialog;
import com.lm.rolls.an.entity.HomeFilterBean;
import com.lm.rolls.an.entity.HomeFrameBean;
import com.lm.rolls.an.widget.HomeVipLimitTimeDialogView;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.filter.MultiFilter;
import com.otaliastudios.cameraview.filter.NoFilter;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Most state lives in public fields shared by the click handlers, the camera listener and the
 * posted runnables, so a change to one field usually affects several of these paths.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HomeActivity extends BaseActivity {

    @BindView(R.id.rl_root)
    public RelativeLayout mRootRL;
    @BindView(R.id.ll_top_layout)
    public LinearLayout mTopLayoutLL;

    @BindView(R.id.rl_camera_parent)
    public RelativeLayout mCameraParentRL;
    @BindView(R.id.cameraView)
    public LMCameraView mCameraView;
    @BindView(R.id.ll_attr_layout)
    public LinearLayout mAttrLayoutLL;
    @BindView(R.id.tv_delay)
    public TextView mDelayTV;
    @BindView(R.id.iv_img)
    public ImageView mImgIV;

    @BindView(R.id.iv_flash)
    public ImageView mFlashIV;
    @BindView(R.id.iv_reel)
    public ImageView mReelIV;
    @BindView(R.id.iv_video)
    public ImageView mVideoIV;
    @BindView(R.id.iv_ratio)
    public ImageView mRatioIV;
    @BindView(R.id.iv_delay)
    public ImageView mDelayIV;
    @BindView(R.id.iv_camera)
    public ImageView mCameraIV;
    @BindView(R.id.iv_switch_camera)
    public ImageView mSwitchCameraIV;
    @BindView(R.id.iv_setting)
    public ImageView mSettingIV;
    @BindView(R.id.iv_setup_msg)
    public ImageView mSetupMsgIV;
    @BindView(R.id.iv_video_msg)
    public ImageView mVideoMsgIV;

    @BindView(R.id.ll_video)
    public LinearLayout mVideoLL;
    @BindView(R.id.tv_video_time)
    public TextView mVideoTime;
    @BindView(R.id.vipLimitTimeDialogView)
    public HomeVipLimitTimeDialogView mVipLimitTimeDialogView;

    /**
     * Tallest the preview may be, in pixels, set by initCameraLayout. getCameraRatio clamps the
     * 2:3, 3:5 and 9:16 heights to it.
     */
    public int mCameraParentHeight;

    /**
     * True while the front lens is in use. switchCamera flips it, and onPictureTaken mirrors the
     * shot when it is set.
     */
    public boolean mSwitchCameraStatus;
    public boolean mFlashStatus;
    public boolean mGridStatus;
    /**
     * True in video mode. It decides between takePicture and takeVideo, TORCH or ON flash, and
     * whether volume keys shoot.
     */
    public boolean mIsVideo;
    /**
     * True only while mDelayRun is counting down. readyTakePicture and onReadyTakeVideo ignore
     * taps then. onClickDelay and onPause clear it after removing the runnable.
     */
    public boolean mIsDelayTaking;
    /**
     * True when a countdown length is selected. readDelayStatus derives it from mClickDelayCount.
     */
    public boolean mDelayStatus;
    /**
     * Set by onCameraOpened. In vivo mode onResume reopens the camera only after one open has
     * succeeded.
     */
    public boolean mIsCameraOpenedByVIVO;
    /**
     * True once more than a day has passed since permissions were last requested. The next shutter
     * tap then requests permissions instead of shooting.
     */
    public boolean mIsShowPermissionDialog;
    public Activity mActivity;

    /**
     * Path of the active reel's lookup image. setCameraFilter sets it, and onPictureTaken loads it
     * again to filter the full-size photo.
     */
    public String mFilterUri;
    public String mUseFilterModel;
    public String mUseFrameName;

    /**
     * mCurrDelaySecond holds 3 or 10. mCurrDelayCount is the value mDelayRun shows and decrements.
     * mClickDelayCount cycles 0, 1, 2 for off, 3 s, 10 s. mVideoCount counts seconds of recording.
     */
    public int mCurrDelaySecond;
    public int mCurrDelayCount;
    public int mClickDelayCount;
    public int mVideoCount;

    /**
     * Timestamps that throttle the ratio button, space out the new-content dialog, and detect a
     * second Back press.
     */
    public long mLastChangeRatioTime;
    public long mDialogTime;
    public long mLastOnKeyDownTime;

    public static final int DELAY_MIN_SECOND = 3;
    public static final int DELAY_MAX_SECOND = 10;

    /**
     * One hour in milliseconds. mVideoRun stops recording once mVideoCount * 1000 exceeds it.
     */
    public static final long VIDEO_RECORDING_MAX_TIME = 60 * 60 * 1000;
    public static final long RATIO_CHANGE_INTERVAL = 2000;

    public HomeFilterPopup mFilterFramePopupWindow;

    public NewContentDialog mNewDialog;
    public ReelUnlockDialog mReelUnlockDialog;
    /**
     * Permission sets: camera only for opening and switching, camera plus storage for shooting,
     * and all three for video.
     */
    public String[] mCameraPermissions = {Manifest.permission.CAMERA};
    public String[] mTakePhotoPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] mAllPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public OrientationEventListener mOrientationListener;
    public NetBroadcastReceiver mNetBroadcastReceiver;

    /**
     * One LookupFilter holds the lookup bitmap for the preview. mMultiFilter chains it behind a
     * NoFilter. resetCameraFilter replaces the MultiFilter but keeps this LookupFilter.
     */
    public LookupFilter mLookupFilter = new LookupFilter();
    public MultiFilter mMultiFilter = new MultiFilter(new NoFilter(), mLookupFilter);


    /**
     * The four Size fields are written inside the selectors' select calls and read by getBitmap
     * and clipBitmap. They stay null until the camera has asked for a picture size for that
     * facing.
     */
    public SizeSelector mSizeSelector;
    public Size mFrontSize1, mFrontSize2, mBackSize1, mBackSize2;
    /**
     * 0 is 2:3, 1 is 1:1, 3 is 9:16, and 2 is 3:5. mLastDegrees is the last icon rotation applied
     * by startupIconAnim.
     */
    public int mRatioIndex = 0;
    public int mLastDegrees;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mActivity = this;
        ButterKnife.bind(this);

        // mIsShowPermissionDialog is set first, because onClickCamera and onClickSwitchCamera read
        // it on the first tap.
        initShowPermissionSwitch();
        // Runs before the first layout pass, so its margin and width edits are picked up without a
        // setLayoutParams call. checkNavigationBar reruns it later if a navigation bar is present.
        initCameraLayout(false);
        initCameraView();
        initRxBus();
        initNetBroadcastReceiver();

        ReportManager.register();
        checkNavigationBar();
        // Not a toggle: onClickGrid applies the saved grid preference.
        onClickGrid();
        isShowNewDialog();
    }

    private void initShowPermissionSwitch() {
        // An unset time reads as 0, so the difference is huge and the first start after install
        // requests permissions on the first shutter tap.
        long time = PrefUtils.getLong("last_show_permission_time");
        if (System.currentTimeMillis() - time > DateUtils.DAY_MILLIS) {
            mIsShowPermissionDialog = true;
        } else {
            mIsShowPermissionDialog = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyCamera and receiver removal pair with the open and registerReceiver done in
        // onResume and onCreate.
        destroyCamera();
        unregisterReceiver();
        ReportManager.unregister();
        if (mLookupFilter != null)
            mLookupFilter.release();
    }

    @OnClick({R.id.iv_camera, R.id.iv_flash, R.id.iv_reel, R.id.iv_video, R.id.iv_ratio,
            R.id.iv_delay, R.id.iv_switch_camera, R.id.iv_setting, R.id.iv_img})
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                onClickCamera();
                break;
            case R.id.iv_flash:
                onClickFlash();
                break;
            case R.id.iv_reel:
                onClickReel();
                break;
            case R.id.iv_video:
                // The video button goes through the audio check, because entering video mode may
                // need microphone permission and a camera reopen.
                checkAudioPermission();
                break;
            case R.id.iv_ratio:
                onClickRatio();
                break;
            case R.id.iv_delay:
                onClickDelay();
                break;
            case R.id.iv_switch_camera:
                onClickSwitchCamera();
                break;
            case R.id.iv_setting:
                onClickSetup();
                break;
            case R.id.iv_img:
                onClickImg();
                break;
            default:
                break;
        }
    }

    /**
     * 检测导航栏，刷新一些布局
     */
    private void checkNavigationBar() {
        // Posted to the root so it runs after the first layout. The hint bubbles are then placed
        // against laid-out icons.
        mRootRL.post(() -> {
            if (NavBarUtils.hasNavigationBar()) {
                initCameraLayout(true);
            }
            initSetupMessageUI();
            initVideoMessageUI();
        });
    }

    /**
     * 后置摄像头的尺寸选择器
     */
    private SizeSelector getBackSizeSelector() {
        mSizeSelector = new SizeSelector() {

            // Sorts ascending by getWidth() and then getHeight(), and keeps exactly one size, so the camera takes
            // pictures at that size. Side effect: mBackSize1 and mBackSize2 are stored for
            // getBitmap, which crops with them later.
            @NonNull
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public List<Size> select(@NonNull List<Size> list) {
                Collections.sort(list, new Comparator<Size>() {
                    @Override
                    public int compare(Size o1, Size o2) {
                        if (o1.getWidth() - o2.getWidth() == 0) {
                            if (o1.getHeight() - o2.getHeight() == 0) {
                                return 0;
                            } else if (o1.getHeight() - o2.getHeight() > 0) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } else if (o1.getWidth() - o2.getWidth() > 0) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
                mBackSize2 = getSuitableSize(list, 1, 1);
                // Takes the fourth size from the end, clamped to index 0 for short lists. If that
                // size has getHeight() == getWidth(), it takes the third from the end instead.
                int index = list.size() - 4 >= 0 ? list.size() - 4 : 0;
                mBackSize1 = list.get(index);

                if (mBackSize1.getHeight() == mBackSize1.getWidth()) {
                    index = list.size() - 3 >= 0 ? list.size() - 3 : 0;
                    mBackSize1 = list.get(index);
                }

                // The library's list is emptied and refilled with a single size, so the camera has
                // only that choice. Ratio index 1 (square) uses the getSuitableSize pick, and the
                // other ratios use the larger pick.
                list.clear();
                if (mRatioIndex != 1) {
                    list.add(mBackSize1);
                } else {
                    list.add(mBackSize2);
                }
                return list;
            }
        };
        return mSizeSelector;
    }

    /**
     * 前置摄像头的尺寸选择器
     */
    private SizeSelector getFrontSizeSelector() {
        mSizeSelector = new SizeSelector() {

            // Sorts and picks like the back selector but stores mFrontSize1 and mFrontSize2. A
            // later ratio change rebuilds it so the single kept size follows mRatioIndex.
            @NonNull
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public List<Size> select(@NonNull List<Size> list) {
                Collections.sort(list, new Comparator<Size>() {
                    @Override
                    public int compare(Size o1, Size o2) {
                        if (o1.getWidth() - o2.getWidth() == 0) {
                            if (o1.getHeight() - o2.getHeight() == 0) {
                                return 0;
                            } else if (o1.getHeight() - o2.getHeight() > 0) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } else if (o1.getWidth() - o2.getWidth() > 0) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
                mFrontSize2 = getSuitableSize(list, 1, 1);
                // Like the back selector, clamped to index 0 for short lists.
                mFrontSize1 = list.get(Math.max(list.size() - 4, 0));
                if (mFrontSize1.getHeight() == mFrontSize1.getWidth()) {
                    mFrontSize1 = list.get(Math.max(list.size() - 3, 0));
                }

                list.clear();
                if (mRatioIndex != 1) {
                    list.add(mFrontSize1);
                } else {
                    list.add(mFrontSize2);
                }
                return list;
            }
        };
        return mSizeSelector;
    }

    /**
     * Ignores sizes with getHeight() <= 1500. Of the rest, it keeps the first one whose getWidth()/getHeight() ratio is
     * closest to the target, within 0.5. The returned Size is built from getWidth() then getHeight(). With no
     * match it returns the second to last, or the only size.
     */
    private Size getSuitableSize(List<Size> sizes, int targetRatioWidth, int targetRatioHeight) {
        // Both arguments are ints, so the division is whole-number before widening. The only
        // caller passes 1 and 1, giving 1.0.
        final float targetRatio = targetRatioWidth / targetRatioHeight;
        float tolerance = 0.5f;
        Size foundSize = null;
        for (Size size : sizes) {
            // Example: 1920x1080 is skipped (height 1080), while 4000x3000 is checked (ratio 1.33,
            // difference 0.33).
            if (size.getHeight() <= 1500) {
                continue;
            }
            final float currentRatio = (1.0f * size.getWidth()) / size.getHeight();
            final float difference = Math.abs(targetRatio - currentRatio);
            // Strict less-than keeps the first size among equally close ones. Each hit also
            // narrows the tolerance, so a 3000x3000 after a 4000x3000 replaces it with difference
            // 0.
            if (difference < tolerance) {
                foundSize = size;
                tolerance = difference;
            }
        }
        if (foundSize == null) {
            // With no size taller than 1500 within 0.5 of square, the second-to-last of the sorted
            // list is used. An empty list makes this get throw IndexOutOfBoundsException.
            return sizes.get(Math.max(sizes.size() - 2, 0));
        }
        return new Size(foundSize.getWidth(), foundSize.getHeight());
    }

    /**
     * 设置顶部布局和底部布局距离、相机高度
     *
     * @param hasNavigationBar 是否有导航栏
     */
    private void initCameraLayout(boolean hasNavigationBar) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // Pushes the top control row below the status bar.
        ViewGroup.MarginLayoutParams llTopParams = (ViewGroup.MarginLayoutParams) mTopLayoutLL.getLayoutParams();
        llTopParams.topMargin = statusBarHeight;

        // Example: a 2340 px screen, an 80 px status bar and 198 dp at density 3 (594 px) give
        // 1666 px, or 1536 px after a 130 px navigation bar.
        int height = statusBarHeight + DensityUtils.dpToPx(198);
        mCameraParentHeight = ScreenUtils.getScreenHeight() - height;
        if (hasNavigationBar) {
            mCameraParentHeight -= NavBarUtils.getNavigationBarHeight();
        }
        // getCameraRatio edits mCameraParentRL's own params in place and returns them. Only the
        // width is copied so the attribute row spans the preview.
        ViewGroup.MarginLayoutParams cameraLayoutParams = getCameraRatio();
        mAttrLayoutLL.getLayoutParams().width = cameraLayoutParams.width;
    }

    private void initCameraView() {
        // Without microphone permission the camera opens with audio off, so photo mode works.
        // checkAudioPermission switches audio on before video.
        if (!checkAudioPermissionGranted()) {
            mCameraView.setAudio(Audio.OFF);
        }
        // The back lens is the starting facing, matching mSwitchCameraStatus false.
        mSizeSelector = getBackSizeSelector();
        mCameraView.setPictureSize(mSizeSelector);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
                LogUtils.log("camera error : " + exception.toString());
                // An error during a countdown puts back the static countdown label.
                if (mDelayStatus) {
                    resetDelayText();
                }
            }

            @Override
            public void onCameraOpened(@NonNull CameraOptions event) {
                super.onCameraOpened(event);
                mIsCameraOpenedByVIVO = true;
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                if (mDelayStatus) {
                    resetDelayText();
                }
                // toBitmap decodes the capture and calls back later. A null or already recycled
                // bitmap ends the shot without saving.
                result.toBitmap(new BitmapCallback() {
                    @Override
                    public void onBitmapReady(@Nullable Bitmap image) {
                        try {
                            if (image == null || image.isRecycled()) {
                                return;
                            }
                            // The whole pipeline runs inside this lambda. The try around it covers
                            // only the null check and the hand-off.
                            ThreadUtils.execute(() -> {
                                Bitmap photo = image;
                                // Counted before processing. isCanUse and showVipLimitedTimeDialog
                                // read this total.
                                PrefUtils.put("shoot_photo_count", PrefUtils.getInt("shoot_photo_count") + 1);

                                if (mSwitchCameraStatus) {
                                    // The front preview is mirrored, so the saved photo is
                                    // mirrored too. The unmirrored bitmap is recycled at once.
                                    Bitmap reverseImg = BitmapUtils.mirror(photo);
                                    recycleBitmap(photo);
                                    photo = reverseImg;
                                }
                                // The original copy is taken after mirroring but before crop,
                                // filter, frame and watermark.
                                saveOriginPic(photo);

                                Bitmap zoomOutImage;
                                // Cropping needs both Size fields for the current facing. Before
                                // the selector has run, the photo passes through uncropped.
                                if (mCameraView.getFacing() == Facing.BACK) {
                                    if (mBackSize1 != null && mBackSize2 != null)
                                        zoomOutImage = getBitmap(photo);
                                    else
                                        zoomOutImage = photo;
                                } else {
                                    if (mFrontSize1 != null && mFrontSize2 != null)
                                        zoomOutImage = getBitmap(photo);
                                    else
                                        zoomOutImage = photo;
                                }

                                Bitmap filterBitmap;
                                // The full-size photo gets its own GPUImage pass with a freshly
                                // loaded lookup bitmap, apart from the preview filter. An empty
                                // path keeps the cropped image.
                                if (!TextUtils.isEmpty(mFilterUri)) {
                                    GPUImage filterImage = new GPUImage(HomeActivity.this);
                                    filterImage.setImage(zoomOutImage);
                                    GPUImageTwoInputFilter filter = new GPUImageLookupFilter();
                                    filter.setBitmap(BitmapUtils.loadBitmap(mFilterUri));
                                    filterImage.setFilter(filter);
                                    filterBitmap = filterImage.getBitmapWithFilterApplied();
                                } else {
                                    filterBitmap = zoomOutImage;
                                }

                                mUseFrameName = PrefUtils.getString("use_frame_name", "");
                                // Reads the frame name at shot time, so a frame picked in the
                                // popup applies to the next photo. An unknown or empty name leaves
                                // the bitmap unchanged.
                                Bitmap frameBitmap = getFrameBitmap(HomeActivity.this, mUseFrameName, filterBitmap);

                                Bitmap watermarkBitmap = addWatermark(frameBitmap);

                                File outputFile = new File(FilePathHolder.getPhotoPath());
                                BitmapUtils.saveBitmap(watermarkBitmap, outputFile);
                                AppEnv.scanFiles(new String[]{outputFile.getPath()});

                                // recycleBitmap skips bitmaps already recycled. For example, when
                                // no crop, filter or watermark made a new bitmap, getFrameBitmap
                                // has already recycled photo.
                                recycleBitmap(watermarkBitmap, photo);
                                // The file is written before this point, so the thumbnail loader
                                // reads the finished photo.
                                MyApp.post(() -> ImageLoader.load(HomeActivity.this, outputFile, mImgIV));
                                int count = PrefUtils.getInt("reported_photo_num") + 1;
                                // Every fifth saved photo triggers a rating report. For example, a
                                // stored 4 becomes 5 and reports, then 6 through 9 do not.
                                if (count % 5 == 0) {
                                    RatingHelper.report();
                                }
                                PrefUtils.put("reported_photo_num", count);
                                MobclickAgent.onEvent(HomeActivity.this, "Film", mUseFilterModel);
                                if (!TextUtils.isEmpty(mUseFrameName)) {
                                    MobclickAgent.onEvent(HomeActivity.this, "PhotoFrame", mUseFrameName);
                                }
                                MobclickAgent.onEvent(HomeActivity.this, "take_picture");
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.log("onPictureTaken error=" + e);
                        }
                    }
                });
            }


            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                File videoFile = result.getFile();
                // The file is passed to AppEnv.scanFiles so the new video is indexed like photos
                // are.
                AppEnv.scanFiles(new String[]{videoFile.getPath()});
                MyApp.post(() -> ImageLoader.load(HomeActivity.this, videoFile, mImgIV));
                MobclickAgent.onEvent(HomeActivity.this, "take_video");
            }
        });
    }

    private void initRxBus() {
        // subscribeOn only moves the subscribe call. Handlers run on whatever thread posts the
        // event, since there is no observeOn.
        mSubList.add(RxBus.getInstance().toObservable(FilterUseEvent.class).subscribeOn(AndroidSchedulers.mainThread()).subscribe(event -> setCameraFilter()));
        mSubList.add(RxBus.getInstance().toObservable(UnlockEvent.class).subscribeOn(AndroidSchedulers.mainThread()).subscribe(event -> refreshFilterOrFrameData()));
        mSubList.add(RxBus.getInstance().toObservable(VipStateEvent.class).subscribeOn(AndroidSchedulers.mainThread()).subscribe(event -> refreshFilterOrFrameData()));
        mSubList.add(RxBus.getInstance().toObservable(FilterDataEvent.class).subscribeOn(AndroidSchedulers.mainThread()).subscribe(event -> refreshFilterOrFrameData()));
        mSubList.add(RxBus.getInstance().toObservable(VipLimitEvent.class).subscribeOn(AndroidSchedulers.mainThread()).subscribe(event -> showVipLimitedTimeDialog()));
    }

    private void initNetBroadcastReceiver() {
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        mNetBroadcastReceiver.setOnNetChangeListener(netMobile -> {
            // -1 表示无网络
            if (netMobile != -1) {
                queryUserData();
            } else {
                // Offline, membership comes from the stored expiry. For example, an expiry an hour
                // ahead stores true and an expired one stores false. A stored 0 means none, and
                // nothing changes.
                long expireTime = PrefUtils.getLong("expire_time");
                if (expireTime > 0) {
                    PrefUtils.put("is_pro", System.currentTimeMillis() < expireTime);
                    RxBus.getInstance().post(new VipStateEvent());
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered by the no-argument unregisterReceiver in onDestroy.
        registerReceiver(mNetBroadcastReceiver, intentFilter);

    }

    /**
     * 判断是否展示更新UI
     */
    private void isShowNewDialog() {
        mDialogTime = PrefUtils.getLong("new_content_dialog_time");
        int time = PrefUtils.getInt("new_content_dialog_num");

        // Counter state machine: at 0 the time is only recorded and the counter moves to 1. After
        // that, a dialog appears once 3, 5, 7 and 7 days have passed since the last one, and from
        // 5 on nothing shows. Each showing records the time and increments, so the dialog appears
        // at most four times.
        switch (time) {
            case 0:
                saveDialogTime();
                break;
            case 1:
                // A count of 1 with no saved time shows the dialog at once.
                if (mDialogTime == 0) {
                    showNewDialog();
                } else
                    isDialogTime(3);
                break;
            case 2:
                isDialogTime(5);
                break;
            case 3:
            case 4:
                isDialogTime(7);
                break;
            default:
                break;
        }
    }

    private void isDialogTime(int day) {
        // daysSince is measured from the last recorded time, which saveDialogTime refreshes on
        // every showing.
        if (DateUtils.daysSince(mDialogTime) >= day) {
            showNewDialog();
        }
    }

    private void saveDialogTime() {
        // Records the current time and bumps the stored counter together, so isShowNewDialog moves
        // to the next interval.
        PrefUtils.put("new_content_dialog_time", System.currentTimeMillis());
        PrefUtils.put("new_content_dialog_num", PrefUtils.getInt("new_content_dialog_num") + 1);
    }

    /**
     * 播放拍照声音
     */
    public void shootSound() {
        AudioManager audioManager = (AudioManager) MyApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // A muted notification stream skips the click sound entirely.
        if (volume != 0) {
            MediaPlayer shootMP = MediaPlayer.create(MyApp.getContext(),
                    Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            if (shootMP != null) {
                shootMP.setOnCompletionListener(MediaPlayer::release);
                shootMP.start();
            }
        }
    }

    /**
     * 检测录音权限
     */
    private void checkAudioPermission() {
        // Leaving video mode needs no microphone, so the toggle happens at once.
        if (mIsVideo) {
            onClickVideo();
            return;
        }
        if (!checkAudioPermissionGranted()) {
            PermissionHelper.request(HomeActivity.this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted(boolean needRequest) {
                    // Audio is set before close and open, so the new session starts with the
                    // microphone. Only then does the mode switch.
                    mCameraView.setAudio(Audio.ON);
                    mCameraView.close();
                    mCameraView.open();
                    onClickVideo();
                }

                @Override
                public void onDenied() {
                }
            }, mAllPermissions);
        } else {
            // Permission may already be granted while the camera was opened with audio off in
            // initCameraView. The same reopen is needed then.
            if (mCameraView.getAudio() == Audio.OFF) {
                mCameraView.setAudio(Audio.ON);
                mCameraView.close();
                mCameraView.open();
            }
            onClickVideo();
        }
    }

    /**
     * 检查录音权限有没有授予
     */
    private boolean checkAudioPermissionGranted() {
        return PermissionHelper.hasPermissions(HomeActivity.this, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * 检查拍照权限有没有授予
     */
    private boolean checkPermissionGranted() {
        return PermissionHelper.hasPermissions(this, mCameraPermissions);
    }

    /**
     * 点击拍照按钮
     */
    private void onClickCamera() {
        // The preview is invisible for 900 ms during a ratio switch, and taps in that window are
        // dropped.
        if (mCameraView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (!AppEnv.isValidClick()) {
            return;
        }

        // The first shutter tap after the daily window requests permissions and stores the time.
        // The shot happens in the grant callback, not here.
        if (mIsShowPermissionDialog) {
            mIsShowPermissionDialog = false;
            PrefUtils.put("last_show_permission_time", System.currentTimeMillis());
            requestCameraPermission();
            return;
        }

        // Both camera and storage are required to shoot. Otherwise only the denied-permission
        // dialog appears.
        if (!PermissionHelper.hasPermissions(this, mTakePhotoPermissions)) {
            PermissionHelper.showDeniedDialog(this);
        } else {
            onExecuteCameraClick(false);
        }
    }

    private void onClickSwitchCameraByVIVO() {
        // Requests the camera permission on every switch tap and switches lenses once it is
        // granted.
        PermissionHelper.request(HomeActivity.this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean needRequest) {
                switchCamera();
            }

            @Override
            public void onDenied() {
            }
        }, mCameraPermissions);
    }

    private void onClickCameraByVIVO() {
        PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean needRequest) {
                startCamera();

                if (mIsVideo) {
                    if (needRequest) {
                        // needRequest is true after a fresh system prompt. The 500 ms wait gives
                        // the camera time to open before recording starts.
                        MyApp.postDelay(() -> onReadyTakeVideo(), 500);
                    } else {
                        onReadyTakeVideo();
                    }
                } else {
                    readyTakePicture();
                }
            }

            @Override
            public void onDenied() {
            }
        }, mCameraPermissions);
    }

    private void onExecuteCameraClick(boolean needRequest) {
        // A tap with the camera closed only opens it. The user must tap again to shoot.
        if (!mCameraView.isOpened()) {
            startCamera();
            return;
        }

        if (mIsVideo) {
            if (needRequest) {
                MyApp.postDelay(() -> onReadyTakeVideo(), 500);
            } else {
                onReadyTakeVideo();
            }
        } else {
            readyTakePicture();
        }
    }

    /**
     * 准备拍照，根据是否处于延时状态
     */
    private void readyTakePicture() {
        if (mIsDelayTaking) {
            return;
        }

        // With a countdown selected, the shot is taken by mDelayRun when the count reaches 0.
        if (mDelayStatus) {
            mCurrDelayCount = mCurrDelaySecond;
            MyApp.post(mDelayRun);
        } else {
            takePicture();
        }
    }

    /**
     * 进行拍照
     */
    private void takePicture() {
        // The click sound is played here rather than by the camera only when the sound preference
        // is on.
        if (PrefUtils.getBoolean("take_photos_sound_switch", false)) {
            shootSound();
        }
        mCameraView.takePicture();
    }

    /**
     * 切换相机
     */
    private void onClickSwitchCamera() {
        if (!AppEnv.isValidClick()) {
            return;
        }

        // On that brand, switching always goes through a permission request, even when the camera
        // is open.
        if (TextUtils.equals("vivo", AppEnv.getBrand())) {
            onClickSwitchCameraByVIVO();
            return;
        }

        if (mCameraView.isOpened()) {
            switchCamera();
        } else {
            // With the camera closed but permission granted, the tap does nothing.
            if (!checkPermissionGranted()) {
                if (mIsShowPermissionDialog) {
                    requestPermission();
                } else {
                    showDefectPermissionDialog();
                }
            }
        }
    }

    private void switchCamera() {
        // The camera is closed and the filter detached before facing and selector change. The
        // filter is reattached and the camera reopened afterwards.
        pauseCamera();
        resetCameraFilter();
        // Toggled before setFacing, so the true state means FRONT and the front selector.
        mSwitchCameraStatus = !mSwitchCameraStatus;
        if (mSwitchCameraStatus) {
            mSwitchCameraIV.setImageResource(R.mipmap.ic_switch_camera);
            mCameraView.setFacing(Facing.FRONT);
            mCameraView.setPictureSize(getFrontSizeSelector());
        } else {
            mSwitchCameraIV.setImageResource(R.mipmap.ic_switch_camera_dark);
            mCameraView.setFacing(Facing.BACK);
            mCameraView.setPictureSize(getBackSizeSelector());
        }
        setCameraFilter();
        startCamera();
    }

    private void requestPermission() {
        PermissionHelper.request(HomeActivity.this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean needRequest) {
                startCamera();
            }

            @Override
            public void onDenied() {
            }
        }, mCameraPermissions);
    }

    private void requestCameraPermission() {
        PermissionHelper.request(HomeActivity.this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean needRequest) {
                // After the grant, the thumbnail is refreshed and the tap that asked for
                // permission is carried out.
                setImgData();
                onExecuteCameraClick(needRequest);
            }

            @Override
            public void onDenied() {
            }
        }, mTakePhotoPermissions);
    }

    /**
     * 展示所有文件访问权限的弹窗
     */
    private void showAllPermissionDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setConfirmListener(() -> {
            try {
                // If this settings screen is missing, the catch opens general settings and shows a
                // long toast instead.
                startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent("android.settings.SETTINGS"));
                ToastUtils.show("\u8bf7\u5230 \u5e94\u7528\u7ba1\u7406-\u7279\u6b8a\u5e94\u7528\u6743\u9650-\u8bbf\u95ee\u6240\u6709\u6587\u4ef6 \u4e2d\u6253\u5f00\u6743\u9650",
                        Toast.LENGTH_LONG);
            }
        });
        dialog.show();
        // The texts are set after show().
        dialog.setConfirmText(R.string.to_open);
        dialog.setContentText(R.string.all_file_permission_tips);
    }

    /**
     * 展示未授予权限的处理弹窗
     */
    private void showDefectPermissionDialog() {
        PermissionHelper.showDeniedDialog(this);
    }


    /**
     * 按比例裁剪图片
     */
    private Bitmap getBitmap(Bitmap image) {
        float scaleRatio;
        if (mCameraView.getFacing() == Facing.BACK) {
            // Index 1 crops a centred square from the longer side. Example: 3000x4000 gives
            // 3000x3000 at y = 500. Equal sides return the image itself. The other indices go
            // through clipBitmap.
            if (mRatioIndex == 1) {
                scaleRatio = mBackSize2.getHeight() / image.getHeight();
            } else {
                scaleRatio = mBackSize1.getHeight() / image.getHeight();
            }
        } else {
            if (mRatioIndex == 1) {
                scaleRatio = mFrontSize2.getHeight() / image.getHeight();
            } else {
                scaleRatio = mFrontSize1.getHeight() / image.getHeight();
            }
        }
        Matrix m = new Matrix();
        m.postScale(scaleRatio, scaleRatio);
        Bitmap zoomOutImage;
        // Index 0 crops 2:3, 2 crops 3:5, and 3 crops 9:16, matching the labels in onClickRatio.
        // Any other value falls back to 2:3.
        switch (mRatioIndex) {
            case 0:
                zoomOutImage = clipBitmap(image, 2, 3);
                break;
            case 1:
                if (image.getHeight() > image.getWidth()) {
                    zoomOutImage = Bitmap.createBitmap(image, 0, (image.getHeight() - image.getWidth()) / 2, image.getWidth(), image.getWidth(), m, true);
                } else if (image.getHeight() < image.getWidth()) {
                    zoomOutImage = Bitmap.createBitmap(image, (image.getWidth() - image.getHeight()) / 2, 0, image.getHeight(), image.getHeight(), m, true);
                } else {
                    zoomOutImage = image;
                }
                break;
            case 2:
                zoomOutImage = clipBitmap(image, 3, 5);
                break;
            case 3:
                zoomOutImage = clipBitmap(image, 9, 16);
                break;
            default:
                zoomOutImage = clipBitmap(image, 2, 3);
                break;
        }
        return zoomOutImage;

    }

    /**
     * 按给定比例裁剪输出图片
     */
    private Bitmap clipBitmap(Bitmap image, int outputWidth, int outputHeight) {
        {
            float scaleRatio;
            if (mCameraView.getFacing() == Facing.BACK) {
                if (mRatioIndex == 1) {
                    scaleRatio = mBackSize2.getHeight() / image.getHeight();
                } else {
                    scaleRatio = mBackSize1.getHeight() / image.getHeight();
                }
            } else {
                if (mRatioIndex == 1) {
                    scaleRatio = mFrontSize2.getHeight() / image.getHeight();
                } else {
                    scaleRatio = mFrontSize1.getHeight() / image.getHeight();
                }
            }
            Matrix m = new Matrix();
            m.postScale(scaleRatio, scaleRatio);
            // The crop region uses whole-number division. Example for 2:3: 3000x4000 gives
            // (3000/2)*3 = 4500, not below 4000, so the second branch keeps width (4000/3)*2 =
            // 2666 at x = 167. A square or already matching image is returned unchanged.
            if (image.getHeight() > (image.getWidth() / outputWidth) * outputHeight && image.getHeight() > image.getWidth()) {
                image = Bitmap.createBitmap(image, 0, (image.getHeight() - (image.getWidth() / outputWidth) * outputHeight) / 2, image.getWidth(), (image.getWidth() / outputWidth) * outputHeight, m, true);
            } else if (image.getHeight() < (image.getWidth() / outputWidth) * outputHeight && image.getHeight() > image.getWidth()) {
                image = Bitmap.createBitmap(image, (image.getWidth() - (image.getHeight() / outputHeight) * outputWidth) / 2, 0, (image.getHeight() / outputHeight) * outputWidth, image.getHeight(), m, true);
            } else if (image.getWidth() > (image.getHeight() / outputWidth) * outputHeight && image.getWidth() > image.getHeight()) {
                image = Bitmap.createBitmap(image, (image.getWidth() - (image.getHeight() / outputWidth) * outputHeight) / 2, 0, (image.getHeight() / outputWidth) * outputHeight, image.getHeight(), m, true);
            } else if (image.getWidth() < (image.getHeight() / outputWidth) * outputHeight && image.getWidth() > image.getHeight()) {
                image = Bitmap.createBitmap(image, 0, (image.getHeight() - (image.getWidth() / outputHeight) * outputWidth) / 2, image.getWidth(), (image.getWidth() / outputHeight) * outputWidth, m, true);
            }
        }
        return image;
    }


    private void onClickFlash() {
        // Only the stored state flips. setFlash picks the mode from it and mIsVideo.
        mFlashStatus = !mFlashStatus;
        setFlash();
    }

    private void onClickGrid() {
        // Called from onCreate and onRestart, so a grid switched in settings applies on return.
        mGridStatus = PrefUtils.getBoolean("is_gridding", false);
        if (mGridStatus) {
            mCameraView.setGrid(Grid.DRAW_3X3);
            mCameraView.setGridColor(ContextCompat.getColor(this, R.color.white_80));
        } else {
            mCameraView.setGrid(Grid.OFF);
        }
    }

    private void onClickImg() {
        if (!AppEnv.isValidClick())
            return;
        intentPhotoActivity();
    }

    /**
     * 点击切换比例按钮
     */
    private void onClickRatio() {
        // A tap within 2 s of the last accepted one is ignored. This gives showSwitchView's reopen
        // time to finish.
        if (System.currentTimeMillis() - mLastChangeRatioTime < RATIO_CHANGE_INTERVAL) {
            return;
        } else {
            mLastChangeRatioTime = System.currentTimeMillis();
        }
        // Cycles 0, 1, 2, 3 and back to 0.
        mRatioIndex++;

        if (mRatioIndex > 3) {
            mRatioIndex = 0;
        }

        // Pending label and reveal callbacks from an earlier switch are removed so they don't act
        // on this one.
        MyApp.remove(mRatioRun);
        MyApp.remove(mShowCameraRun);
        showSwitchView();

        if (!mDelayStatus) {
            // The label is hidden first, so mRatioRun's first run shows it and its second run, 2 s
            // later, hides it.
            mDelayTV.setVisibility(View.GONE);
            switch (mRatioIndex) {
                case 0:
                    mDelayTV.setText("2:3");
                    break;
                case 1:
                    mDelayTV.setText("1:1");
                    break;
                case 2:
                    mDelayTV.setText("3:5");
                    break;
                case 3:
                    mDelayTV.setText("9:16");
                    break;
            }
            MyApp.post(mRatioRun);
        } else {
            // In countdown mode the label keeps showing the countdown length instead of the ratio.
            resetDelayText();
        }
    }

    /**
     * 点击延时按钮开启3或10秒
     */
    private void onClickDelay() {
        // Cancels any running countdown, clears mIsDelayTaking and enables the buttons it disabled,
        // so a new setting never inherits a half-finished countdown. No recording runs here: the
        // delay button is disabled while one does.
        MyApp.remove(mRatioRun);
        MyApp.remove(mDelayRun);
        mIsDelayTaking = false;
        setVideoButtonEnable(true);
        // Cycles 0, 1, 2, which readDelayStatus maps to off, 3 s and 10 s.
        mClickDelayCount++;
        if (mClickDelayCount > 2) {
            mClickDelayCount = 0;
        }
        readDelayStatus();

        if (mDelayStatus) {
            mDelayIV.setImageResource(R.mipmap.ic_delay);
            resetDelayText();
        } else {
            mDelayTV.setVisibility(View.GONE);
            mDelayIV.setImageResource(R.mipmap.ic_delay_dark);
        }
    }

    /**
     * 点击切换拍照或录像模式
     */
    private void onClickVideo() {
        if (!AppEnv.isValidClick()) {
            return;
        }
        // The video hint bubble disappears on the first real toggle and the choice is stored.
        if (mVideoMsgIV.getVisibility() == View.VISIBLE) {
            mVideoMsgIV.setVisibility(View.GONE);
            PrefUtils.put("is_show_video_msg", false);
        }

        mIsVideo = !mIsVideo;
        if (mIsVideo) {
            mVideoLL.setVisibility(View.VISIBLE);
            setVideoTime();
            mCameraView.setMode(Mode.VIDEO);
            mVideoIV.setImageResource(R.mipmap.ic_picture_dark);
            mCameraIV.setImageResource(R.mipmap.ic_camera_video_start);
        } else {
            mVideoLL.setVisibility(View.GONE);
            mCameraView.setMode(Mode.PICTURE);
            mVideoIV.setImageResource(R.mipmap.ic_video_dark);
            mCameraIV.setImageResource(R.drawable.selector_home_camera_bt);
        }
        // The flash is reapplied because the same on state means TORCH in video and ON in photo
        // mode.
        setFlash();
    }

    /**
     * 点击展示胶卷选择弹窗
     */
    private void onClickReel() {
        if (mFilterFramePopupWindow == null) {
            // Built once and reused. setCameraFilter and refreshFilterOrFrameData refresh its data
            // later.
            mFilterFramePopupWindow = new HomeFilterPopup(new HomeFilterAdapter.OnItemClickListener() {
                @Override
                public void onReelDetailClick(int pos) {
                    // Position 0 opens no detail page. Later positions are shifted down by one
                    // before being passed on. Collection clicks pass their position unchanged.
                    if (pos == 0) {
                        return;
                    }
                    intentReelDetail(pos - 1, false);
                }

                @Override
                public void onUseClick(HomeFilterBean bean) {
                    onClickUse(bean);
                }

                @Override
                public void onCollectReelDetailClick(int pos) {
                    intentReelDetail(pos, true);
                }
            });
        }
        mFilterFramePopupWindow.show(this, mRootRL);
    }

    /**
     * 点击设置按钮
     */
    private void onClickSetup() {
        if (!AppEnv.isValidClick()) {
            return;
        }

        if (mSetupMsgIV.getVisibility() == View.VISIBLE) {
            mSetupMsgIV.setVisibility(View.GONE);
            PrefUtils.put("is_show_setup_msg", false);
        }
        startActivity(new Intent(HomeActivity.this, SetupActivity.class));
    }

    private void onClickUse(HomeFilterBean bean) {
        if (!AppEnv.isValidClick()) {
            return;
        }

        String useReelModel = PrefUtils.getString("use_reel_model", "");
        // Choosing the reel already in use does nothing.
        if (TextUtils.equals(useReelModel, bean.reelModel)) {
            return;
        }

        // An unlocked reel is saved and applied at once. A locked one opens the unlock dialog
        // instead.
        if (isCanUse(bean)) {
            PrefUtils.put("use_reel_model", bean.reelModel);
            setCameraFilter();
            return;
        }

        showUnlockDialog(bean);
    }

    /**
     * 准备进行录像
     */
    private void onReadyTakeVideo() {
        // The same button starts and stops recording. A tap during a countdown is ignored.
        if (mCameraView.isTakingVideo()) {
            stopVideo();
        } else {
            if (mIsDelayTaking) {
                return;
            }

            if (mDelayStatus) {
                mCurrDelayCount = mCurrDelaySecond;
                MyApp.post(mDelayRun);
            } else {
                // mVideoRun is posted rather than run, so its first tick shows 00:00 and the count
                // starts at 0.
                MyApp.post(mVideoRun);
                takeVideo();
            }
        }
    }

    /**
     * 进行录像
     */
    private void takeVideo() {
        mCameraIV.setImageResource(R.mipmap.ic_camera_video_stop);
        // Buttons are disabled while recording. stopVideo enables them again.
        setVideoButtonEnable(false);
        File videoFile = new File(FilePathHolder.getVideoPath());
        mCameraView.takeVideoSnapshot(videoFile);
    }

    /**
     * 停止录像
     */
    private void stopVideo() {
        mCameraIV.setImageResource(R.mipmap.ic_camera_video_start);
        mCameraView.stopVideo();
        MyApp.remove(mVideoRun);
        // The counter is zeroed before setVideoTime, so the display returns to 00:00.
        mVideoCount = 0;
        setVideoTime();
        setVideoButtonEnable(true);
        // In countdown mode the countdown label is shown again for the next recording.
        if (mDelayStatus) {
            mCurrDelayCount = mCurrDelaySecond;
            resetDelayText();
        }
    }

    /**
     * 录制状态的时候控制按钮是否可用
     */
    private void setVideoButtonEnable(boolean enable) {
        mDelayIV.setEnabled(enable);
        mSwitchCameraIV.setEnabled(enable);
        mRatioIV.setEnabled(enable);
        mVideoIV.setEnabled(enable);
        mSettingIV.setEnabled(enable);
        mImgIV.setEnabled(enable);
    }

    /**
     * 延时状态的时候控制按钮是否可用
     */
    private void setDelayButtonEnable(boolean enable) {
        // In video mode these four stay disabled even when enable is true. A video started by the
        // countdown keeps them off until stopVideo.
        if (mIsVideo) {
            mRatioIV.setEnabled(false);
            mSwitchCameraIV.setEnabled(false);
            mVideoIV.setEnabled(false);
            mSettingIV.setEnabled(false);
        } else {
            mRatioIV.setEnabled(enable);
            mSwitchCameraIV.setEnabled(enable);
            mVideoIV.setEnabled(enable);
            mSettingIV.setEnabled(enable);
        }
    }

    /**
     * 录像时控制显示录像时间
     */
    private void setVideoTime() {
        // Minutes wrap at 60, for example 75 s shows 01:15 and 3600 s shows 00:00.
        int m = mVideoCount / 60 % 60;
        int s = mVideoCount % 60;
        mVideoTime.setText(String.format("%02d:%02d", m, s));
    }

    /**
     * 设置相机滤镜
     */
    private void setCameraFilter() {
        // Without a saved reel, the first entry of HomeFilterData is used, so that list must not
        // be empty.
        mUseFilterModel = PrefUtils.getString("use_reel_model", HomeFilterData.getFilters().get(0).reelModel);
        int reelImageId = 0;
        mFilterUri = null;
        // The loop does not break, so if several entries share a model the last one wins.
        for (HomeFilterBean bean : HomeFilterData.getFilters()) {
            if (TextUtils.equals(mUseFilterModel, bean.reelModel)) {
                mFilterUri = bean.filterUri;
                reelImageId = bean.reelId;
            }
        }

        // An unknown saved model, or an entry without a lookup path, falls back to the first
        // entry.
        if (TextUtils.isEmpty(mFilterUri)) {
            mFilterUri = HomeFilterData.getFilters().get(0).filterUri;
            reelImageId = HomeFilterData.getFilters().get(0).reelId;
            mUseFilterModel = HomeFilterData.getFilters().get(0).reelModel;
        }
        // set reel icon
        mReelIV.setImageResource(reelImageId);

        // The old lookup bitmap is released before the new one is set on the same LookupFilter.
        if (mLookupFilter != null)
            mLookupFilter.release();

        Bitmap lookupBitmap = BitmapUtils.loadBitmap(mFilterUri);
        // If the lookup image fails to load, the preview runs unfiltered. mFilterUri is still set,
        // so onPictureTaken tries it again.
        if (lookupBitmap == null) {
            mCameraView.setFilter(new NoFilter());
        } else {
            mLookupFilter.setLookupBitmap(lookupBitmap);
            mCameraView.setFilter(mMultiFilter);
        }

        if (mFilterFramePopupWindow != null) {
            mFilterFramePopupWindow.refreshData();
        }
    }

    private void refreshFilterOrFrameData() {
        if (mFilterFramePopupWindow != null) {
            mFilterFramePopupWindow.refreshData();
        }
    }

    /**
     * 重置相机滤镜
     */
    private void resetCameraFilter() {
        // The filter is detached from the view, whose GL thread destroys the old MultiFilter. A
        // fresh MultiFilter around the same mLookupFilter is then built for the next setCameraFilter.
        mCameraView.setFilter(new NoFilter());
        mLookupFilter.release();
        mMultiFilter = new MultiFilter(new NoFilter(), mLookupFilter);
    }

    /**
     * 读取是否是延时模式，和读取当前延时时间
     */
    private void readDelayStatus() {
        // 0 is off. 1 and 2 turn the countdown on with 3 and 10 seconds. The seconds value is left
        // as it was when off.
        if (mClickDelayCount == 0) {
            mDelayStatus = false;
        } else if (mClickDelayCount == 1) {
            mDelayStatus = true;
            mCurrDelaySecond = DELAY_MIN_SECOND;
        } else {
            mDelayStatus = true;
            mCurrDelaySecond = DELAY_MAX_SECOND;
        }
    }

    /**
     * 获取拍照按钮旁边缩略图数据
     */
    private void setImgData() {
        MediaFiles.loadMediaPage(this, 0, 1, photoUriBeans -> {
            // The callback can arrive after the activity is gone, so views are not touched then.
            if (isDestroyed())
                return;
            // An empty or null result shows the default thumbnail.
            if (photoUriBeans != null && photoUriBeans.size() > 0) {
                ImageLoader.load(this, photoUriBeans.get(0).filePath, mImgIV);
            } else {
                mImgIV.setImageResource(R.mipmap.ic_def_img);
            }
        });
    }

    /**
     * 设置闪光灯显示效果
     */
    private void setFlash() {
        if (mFlashStatus) {
            mFlashIV.setImageResource(R.mipmap.ic_lighting);

            // Video uses TORCH, so the light stays on for the whole recording. Photos use ON.
            if (mIsVideo)
                mCameraView.setFlash(Flash.TORCH);
            else
                mCameraView.setFlash(Flash.ON);
        } else {
            mFlashIV.setImageResource(R.mipmap.ic_lighting_dark);
            mCameraView.setFlash(Flash.OFF);
        }
    }

    private void resetDelayText() {
        // The countdown_down text on one line and the seconds on the next, for example the label
        // then 3.
        String text = getString(R.string.count_down) + "\n" + mCurrDelaySecond;
        mDelayTV.setText(text);
        mDelayTV.setVisibility(View.VISIBLE);
    }

    /**
     * 比例提示计时器，显示当前比例后再隐藏
     */
    public Runnable mRatioRun = new Runnable() {
        @Override
        public void run() {
            // Each run flips the label. Showing it schedules one more run in 2 s, and hiding it
            // ends the chain.
            if (mDelayTV.getVisibility() == View.VISIBLE) {
                mDelayTV.setVisibility(View.GONE);
            } else {
                mDelayTV.setVisibility(View.VISIBLE);
                switch (mRatioIndex) {
                    case 0:
                        mDelayTV.setText("2:3");
                        break;
                    case 1:
                        mDelayTV.setText("1:1");
                        break;
                    case 2:
                        mDelayTV.setText("3:5");
                        break;
                    case 3:
                        mDelayTV.setText("9:16");
                        break;
                }
                MyApp.postDelay(mRatioRun, 2000);
            }
        }
    };

    /**
     * 切换比例后重新显示相机视图
     */
    public Runnable mShowCameraRun = new Runnable() {
        @Override
        public void run() {
            mCameraView.setVisibility(View.VISIBLE);

        }
    };

    /**
     * 延时计时器，用于延时时间到0的时候隐藏延时
     */
    public Runnable mDelayRun = new Runnable() {
        @Override
        public void run() {
            // Trace for 3 s: the runs show 3, 2, 1 and 0 a second apart, then shoot at 0. The
            // count ends at -1, and readyTakePicture resets it next time.
            setDelayButtonEnable(false);
            mIsDelayTaking = true;
            mDelayTV.setText(mCurrDelayCount + "");
            // At 0 the flag is cleared before shooting, so the next tap is accepted. Video starts
            // its timer the same way as onReadyTakeVideo.
            if (mCurrDelayCount == 0) {
                mDelayTV.setVisibility(View.GONE);
                mIsDelayTaking = false;
                if (mIsVideo) {
                    MyApp.post(mVideoRun);
                    takeVideo();
                } else
                    takePicture();
                setDelayButtonEnable(true);
            } else {
                MyApp.postDelay(mDelayRun, 1000);
            }
            mCurrDelayCount--;
        }
    };

    /**
     * 视频录制计时器
     */
    public Runnable mVideoRun = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the current count, then increments it. Recording stops on the tick
            // where the count reaches 3601, as 3,601,000 ms exceeds the one-hour limit.
            if (mVideoCount * 1000 > VIDEO_RECORDING_MAX_TIME) {
                stopVideo();
            } else {
                setVideoTime();
                mVideoCount++;
                MyApp.postDelay(mVideoRun, 1000);
            }
        }
    };

    /**
     * 跳转相册详情
     */
    private void intentPhotoActivity() {
        Intent intent = new Intent(this, PhotoActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转胶卷详情
     */
    private void intentReelDetail(int pos, boolean isCollection) {
        Intent intent = new Intent(HomeActivity.this, ReelDetailActivity.class);
        // ReelDetailActivity receives the position and whether it is a collected-reel list.
        intent.putExtra("click_reel_item_pos", pos);
        intent.putExtra("intent_reel_is_collect", isCollection);
        startActivity(intent);
    }

    public static boolean isCanUse(HomeFilterBean bean) {
        // Unlock type 1 is free. Types 2, 4 and 5 need their stored flag or membership. Types 3
        // and 6 to 12 need 3, 10, 39, 106, 199, 369, 699 or 1099 photos taken, or membership. Type
        // 13 needs membership. Any other type stays locked.
        boolean flag = false;
        int shootPhotoCount = PrefUtils.getInt("shoot_photo_count");
        boolean isPro = AppEnv.isVip();
        switch (bean.unlockType) {
            case 1:
                flag = true;
                break;
            case 2:
                if (PrefUtils.getBoolean("is_watermark_lock", false) || isPro) {
                    flag = true;
                }
                break;
            case 3:
                // Example: with 10 photos taken, types 3 and 6 are open, while type 7 needs 29
                // more or membership.
                if (shootPhotoCount >= 3 || isPro) {
                    flag = true;
                }
                break;
            case 4:
                if (PrefUtils.getBoolean("is_share_lock", false) || isPro) {
                    flag = true;
                }
                break;
            case 5:
                if (PrefUtils.getBoolean("is_feedback_lock", false) || isPro) {
                    flag = true;
                }
                break;
            case 6:
                if (shootPhotoCount >= 10 || isPro) {
                    flag = true;
                }
                break;
            case 7:
                if (shootPhotoCount >= 39 || isPro) {
                    flag = true;
                }
                break;
            case 8:
                if (shootPhotoCount >= 106 || isPro) {
                    flag = true;
                }
                break;
            case 9:
                if (shootPhotoCount >= 199 || isPro) {
                    flag = true;
                }
                break;
            case 10:
                if (shootPhotoCount >= 369 || isPro) {
                    flag = true;
                }
                break;
            case 11:
                if (shootPhotoCount >= 699 || isPro) {
                    flag = true;
                }
                break;
            case 12:
                if (shootPhotoCount >= 1099 || isPro) {
                    flag = true;
                }
                break;
            case 13:
                if (isPro) {
                    flag = true;
                }
                break;
        }
        return flag;
    }

    private void startOrientationChangeListener() {
        // A new listener is made on every onResume. onPause disables the current one.
        mOrientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                startupIconAnim(orientation, mFlashIV, mDelayIV, mRatioIV, mSwitchCameraIV,
                        mSettingIV, mReelIV, mCameraIV, mImgIV);
            }
        };
        mOrientationListener.enable();
    }

    private void startupIconAnim(int rotation, View... views) {
        if (views == null || rotation == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;
        int newDegrees = 0;
        // Angle bands map to icon rotations: 70-110 to 270, 160-200 to 180, 250-290 to 90, and
        // 340-20 to 0. Angles between the bands leave the icons as they are, so small tilts near a
        // boundary do not flicker.
        if (rotation >= 70 && rotation <= 110) {
            newDegrees = 270;
        } else if (rotation >= 160 && rotation <= 200) {
            newDegrees = 180;
        } else if (rotation >= 250 && rotation <= 290) {
            newDegrees = 90;
        } else if (rotation >= 340 || rotation <= 20) {
            newDegrees = 0;
        } else {
            return;
        }

        if (mLastDegrees == newDegrees) {
            return;
        }

        int animDegrees = newDegrees;
        for (View view : views) {
            // Crossing between 0 and 270 animates to -90 or 360, so the icons turn 90 degrees
            // instead of 270.
            if (mLastDegrees == 0 && newDegrees == 270) {
                animDegrees = -90;
            } else if (mLastDegrees == 270 && newDegrees == 0) {
                animDegrees = 360;
            }
            // A view without a size yet stops the loop before mLastDegrees updates, so the next
            // orientation event retries all of them.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }
            RotateAnimation rotateAnimation = new RotateAnimation(mLastDegrees, animDegrees,
                    view.getWidth() / 2, view.getHeight() / 2);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(200);
            view.startAnimation(rotateAnimation);
        }
        mLastDegrees = newDegrees;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the camera also stops any recording. Pending countdown and ratio callbacks are
        // dropped, and mIsDelayTaking is cleared and the buttons enabled so the next shot is not
        // blocked.
        pauseCamera();
        resetCameraFilter();
        unregisterOrientationListener();
        MyApp.remove(mDelayRun);
        MyApp.remove(mRatioRun);
        mIsDelayTaking = false;
        setVideoButtonEnable(true);
    }


    public void pauseCamera() {
        if (mCameraView != null) {
            // A running recording is stopped first, so the timer and buttons are reset before the
            // camera closes.
            if (mCameraView.isTakingVideo())
                stopVideo();
            mCameraView.close();
        }
    }

    public void destroyCamera() {
        if (mCameraView != null) {
            mCameraView.destroy();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The grid preference is applied again after returning from another screen.
        onClickGrid();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter is rebuilt here because onPause reset it.
        setCameraFilter();

        startOrientationChangeListener();
        boolean isShootSound = PrefUtils.getBoolean("take_photos_sound_switch", false);
        mCameraView.setPlaySounds(isShootSound);

        // In vivo mode the camera reopens only if it was opened once before. Otherwise it opens
        // whenever the camera permission is held, and the thumbnail reloads.
        if (OnlineParams.isVivoMode()) {
            if (mIsCameraOpenedByVIVO) {
                startCamera();
                setImgData();
            }
        } else {
            if (checkPermissionGranted()) {
                startCamera();
                setImgData();
            }
        }
        // Checked on every resume. The pref timestamp limits it to one showing per day.
        showVipLimitedTimeDialog();
    }

    /**
     * 切换相机视图UI
     */
    private void showSwitchView() {
        // Order matters: the camera is closed and the filter cleared before resizing. Then the
        // selector for the current facing is set, the camera reopens, and the filter is reapplied.
        // The view stays invisible until mShowCameraRun, 900 ms later.
        pauseCamera();
        resetCameraFilter();
        mCameraView.setVisibility(View.INVISIBLE);
        // The parent's background shows while the preview is hidden.
        mCameraParentRL.setBackground(getDrawable(R.drawable.shape_home_camerview_bg));
        ViewGroup.MarginLayoutParams cameraLayoutParams = getCameraRatio();
        ViewGroup.LayoutParams cameraParams = mCameraView.getLayoutParams();
        cameraParams.width = cameraLayoutParams.width;
        cameraParams.height = cameraLayoutParams.height;
        mCameraView.setLayoutParams(cameraParams);

        ViewGroup.LayoutParams cameraParentParams = mCameraParentRL.getLayoutParams();
        cameraParentParams.width = cameraLayoutParams.width;
        cameraParentParams.height = cameraLayoutParams.height;
        mCameraParentRL.setLayoutParams(cameraParentParams);

        if (mCameraView.getFacing() == Facing.BACK) {
            // The selector is rebuilt for the current facing, so the single size it keeps follows
            // the new mRatioIndex.
            mCameraView.setPictureSize(getBackSizeSelector());
        } else {
            mCameraView.setPictureSize(getFrontSizeSelector());
        }
        startCamera();
        setCameraFilter();
        MyApp.postDelay(mShowCameraRun, 900);
    }

    /**
     * 开启相机视图
     */
    private void startCamera() {
        if (mCameraView != null) {
            // open is called only when the camera is not already open.
            if (!mCameraView.isOpened()) {
                mCameraView.open();
            }
        }
    }

    private ViewGroup.MarginLayoutParams getCameraRatio() {
        ViewGroup.MarginLayoutParams layoutParams;
        // Example: a 1080 px wide screen at density 3 gives 990. 2:3 then asks for 1485, and if
        // mCameraParentHeight is 1400 the view becomes 933x1400.
        int cameraWidth = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(30); // 左右边距各15
        layoutParams = (ViewGroup.MarginLayoutParams) mCameraParentRL.getLayoutParams();
        layoutParams.width = cameraWidth;

        switch (mRatioIndex) {
            case 0:
                // 2:3
                layoutParams.height = (int) (layoutParams.width / 2.0f * 3);
                if (layoutParams.height > mCameraParentHeight) {
                    layoutParams.height = mCameraParentHeight;
                    layoutParams.width = (int) (layoutParams.height / 3.0f * 2);
                }
                break;
            case 1:
                // 1:1
                layoutParams.height = cameraWidth;
                break;
            case 2:
                // 3:5
                layoutParams.height = (int) (layoutParams.width / 3.0f * 5);
                if (layoutParams.height > mCameraParentHeight) {
                    layoutParams.height = mCameraParentHeight;
                    layoutParams.width = (int) (layoutParams.height / 5.0f * 3);
                }
                break;
            case 3:
                // 9:16
                layoutParams.height = (int) (layoutParams.width / 9.0f * 16);
                if (layoutParams.height > mCameraParentHeight) {
                    layoutParams.height = mCameraParentHeight;
                    layoutParams.width = (int) (layoutParams.height / 16.0f * 9);
                }
                break;

        }
        return layoutParams;
    }


    static Bitmap getFrameBitmap(Context context, String useFrameName, Bitmap img) {
        try {
            // 获取当前需要使用的边框数据
            HomeFrameBean useFrame = null;
            // The first frame whose name matches wins. An empty name matches none, and the photo
            // is returned as is.
            for (HomeFrameBean bean : FrameDataProvider.getFrameList()) {
                if (TextUtils.equals(useFrameName, bean.frameName)) {
                    useFrame = bean;
                    break;
                }
            }
            // Frame type 0 means no frame, so the photo is returned unchanged.
            if (useFrame == null || useFrame.frameType == 0) {
                return img;
            }

            // 计算边框图片的比例，及边框图中心图片的坐标点
            Bitmap frameBitmap = BitmapFactory.decodeResource(context.getResources(), useFrame.frameImgId);

            // The content window is converted from the frame's design units to the decoded
            // bitmap's pixels. Example: content 800 of total 1000 on a 1000 px wide bitmap gives
            // 800.
            int frameScaleWidth = (int) ((useFrame.contentWidth * 1.0f / useFrame.totalWidth) * frameBitmap.getWidth());
            int frameScaleHeight = (int) ((useFrame.contentHeight * 1.0f / useFrame.totalHeight) * frameBitmap.getHeight());

            // Centre-crops the photo to the window's aspect. Example: window 800x1000 and photo
            // 3000x4000 give 3000/0.8 = 3750 rows, a 3000x3750 crop at y = 125, scaled to
            // 800x1000.
            int imgHeightForBitmapWidth = (int) (img.getWidth() / (frameScaleWidth * 1.0f / frameScaleHeight));
            int imgX = 0, imgY = 0, imgWidth, imgHeight;
            if (imgHeightForBitmapWidth <= img.getHeight()) {
                imgWidth = img.getWidth();
                imgHeight = imgHeightForBitmapWidth;
                imgY = (img.getHeight() - imgHeightForBitmapWidth) / 2;
            } else {
                imgHeight = img.getHeight();
                imgWidth = (int) (img.getHeight() / (frameScaleHeight * 1.0f / frameScaleWidth));
                imgX = (img.getWidth() - imgWidth) / 2;
            }
            Bitmap homeBitmap = Bitmap.createBitmap(img, imgX, imgY, imgWidth, imgHeight);
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(homeBitmap, frameScaleWidth, frameScaleHeight, true);

            // The caller's bitmap is recycled here, so callers must use only the returned one.
            recycleBitmap(img);

            img = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            // The window's top-left corner is converted the same way as its size.
            int x = (int) (useFrame.x * 1.0f / useFrame.totalWidth * frameBitmap.getWidth());
            int y = (int) (useFrame.y * 1.0f / useFrame.totalHeight * frameBitmap.getHeight());

            Canvas frameCanvas = new Canvas(img);
            frameCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // The photo is drawn first and the frame on top, so its transparent window shows the
            // photo.
            frameCanvas.drawBitmap(scaleBitmap, x, y, null);
            frameCanvas.drawBitmap(frameBitmap, 0, 0, null);
            frameCanvas.save();
            frameCanvas.restore();

            recycleBitmap(frameBitmap, homeBitmap, scaleBitmap);

            return img;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("getFrameBitmap error=" + e);
        }
        return img;
    }


    /**
     * 添加水印
     */
    private Bitmap addWatermark(Bitmap img) {
        try {
            // The watermark is added only when its switch is on. Otherwise the input comes back
            // untouched.
            if (PrefUtils.getBoolean("watermark_switch", false)) {
                Bitmap watermarkBitmap = Bitmap.createBitmap(img.getWidth(), img.getHeight(), img.getConfig());
                Canvas canvas = new Canvas(watermarkBitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(img, 0, 0, null);
                Paint watermarkPaint = new Paint();
                watermarkPaint.setTextSize(DensityUtils.spToPx(this, 25));
                // 设置水印颜色
                int watermarkColorType = PrefUtils.getInt("watermark_num");
                switch (watermarkColorType) {
                    case 0:
                    case 1:
                        watermarkPaint.setColor(ContextCompat.getColor(this, R.color.watermark_color1));
                        break;
                    default:
                        watermarkPaint.setColor(ContextCompat.getColor(this, R.color.watermark_color2));
                        break;
                }

                // 设置水印字体
                watermarkPaint.setTypeface(FontUtils.getTypeface());
                // Text baseline sits 10 dp from the left and 15 dp above the bottom edge.
                canvas.drawText(AppEnv.getWatermarkText(), DensityUtils.dpToPx(10), watermarkBitmap.getHeight() - DensityUtils.dpToPx(15), watermarkPaint);
                canvas.save();
                canvas.restore();

                // The source is recycled once copied, so callers use only the returned bitmap.
                recycleBitmap(img);

                return watermarkBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("addWatermark error:" + e);
        }
        return img;
    }

    private static void recycleBitmap(Bitmap... bitmaps) {
        // Safe to call with nulls or already recycled bitmaps, which onPictureTaken relies on.
        if (bitmaps == null || bitmaps.length <= 0) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 保存原图
     */
    private void saveOriginPic(Bitmap image) {
        if (PrefUtils.getBoolean("save_origin_pic_switch", false)) {
            // Only written when the save-original switch is on.
            File originOutput = new File(FilePathHolder.getOriginPhotoPath());
            BitmapUtils.saveBitmap(image, originOutput);
            AppEnv.scanFiles(new String[]{originOutput.getPath()});
        }
    }


    private void unregisterReceiver() {
        if (mNetBroadcastReceiver != null)
            unregisterReceiver(mNetBroadcastReceiver);
    }

    /**
     * 查询用户会员数据
     */
    private void queryUserData() {
        LogUtils.log("queryUserData");
        mSubList.add(ApiClient.getInstance().queryUserPro(RequestBuilder.build(new HashMap<>()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(userProEntity -> {
                    // A business code of "0" means success. Any other code shows the server
                    // message when there is one.
                    if (TextUtils.equals("0", userProEntity.busCode)) {
                        LogUtils.log("vip=" + userProEntity.vip);
                        PrefUtils.put("is_pro", userProEntity.vip);
                        // VipStateEvent also reaches initRxBus, which refreshes the popup.
                        RxBus.getInstance().post(new VipStateEvent());
                        if (!userProEntity.vip) {
                            // A non-member whose selected reel is now locked is moved back to the
                            // first reel.
                            resetFilterData();
                        }
                    } else {
                        if (!TextUtils.isEmpty(userProEntity.busMsg))
                            ToastUtils.show(userProEntity.busMsg);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // Network failures only toast and log, and the stored membership is kept.
                    ToastUtils.showNetworkError();
                    LogUtils.log("queryUserPro error:" + throwable);
                }));
    }

    private void initSetupMessageUI() {
        if (!PrefUtils.getBoolean("is_show_setup_msg", true)) {
            return;
        }
        // Posted so the icon has its window position and size before the bubble is placed.
        mSettingIV.post(() -> {
            int[] location = new int[2];
            mSettingIV.getLocationInWindow(location);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSetupMsgIV.getLayoutParams();
            // Example: icon top 2000, height 120, 13 dp = 39 px gives 2000 - (60 - 39) = 1979. The
            // bubble's left edge sits at the icon's centre.
            layoutParams.topMargin = location[1] - (mSettingIV.getHeight() / 2 - DensityUtils.dpToPx(13));
            layoutParams.leftMargin = location[0] + mSettingIV.getWidth() / 2;

            mSetupMsgIV.setVisibility(View.VISIBLE);
        });
    }

    private void initVideoMessageUI() {
        if (!PrefUtils.getBoolean("is_show_video_msg", true)) {
            return;
        }
        mVideoIV.post(() -> {
            int[] location = new int[2];
            mVideoIV.getLocationInWindow(location);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mVideoMsgIV.getLayoutParams();
            // Same placement as the setup bubble, against the video icon.
            layoutParams.topMargin = location[1] - (mVideoIV.getHeight() / 2 - DensityUtils.dpToPx(13));
            layoutParams.leftMargin = location[0] + mVideoIV.getWidth() / 2;

            mVideoMsgIV.setVisibility(View.VISIBLE);
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the membership offer if it is showing.
            if (mVipLimitTimeDialogView.getVisibility() == View.VISIBLE) {
                mVipLimitTimeDialogView.hide();
                return true;
            }
            // A second Back within 1.5 s closes the screen. Otherwise the time is stored and a
            // hint toast shown.
            if ((System.currentTimeMillis() - mLastOnKeyDownTime) < 1500) {
                MobclickAgent.onKillProcess(this);
                finish();
                return true;
            } else {
                mLastOnKeyDownTime = System.currentTimeMillis();
                ToastUtils.show(R.string.home_exit_app_tips);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys act as the shutter only in photo mode. In video mode they keep their
            // normal behaviour.
            if (!mIsVideo) {
                onClickCamera();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示Vip限时弹窗
     */
    private void showVipLimitedTimeDialog() {
        // Shown only to non-members, once per calendar day. It also needs a popup config with a
        // positive countdown and at least one photo taken.
        if (AppEnv.isVip()) {
            return;
        }

        long lastTime = PrefUtils.getLong("last_show_vip_limit_time_dialog_time");
        if (DateUtils.isToday(lastTime)) {
            LogUtils.log("vip limited time is showed");
            return;
        }

        if (OnlineParams.getPopupBean() == null ||
                OnlineParams.getPopupBean().countdown <= 0) {
            return;
        }

        if (PrefUtils.getInt("shoot_photo_count") <= 0) {
            return;
        }

        // The time is stored before the view is refreshed, so later checks today return early.
        PrefUtils.put("last_show_vip_limit_time_dialog_time", System.currentTimeMillis());
        mVipLimitTimeDialogView.refreshData();
        mVipLimitTimeDialogView.setOnButtonClickListener(new HomeVipLimitTimeDialogView.OnButtonClickListener() {
            @Override
            public void onBuyClick() {
                Intent intent = new Intent(HomeActivity.this, UnlockProActivity.class);
                startActivity(intent);
                // Buying opens the purchase screen and dismisses the offer.
                mVipLimitTimeDialogView.dismiss(true);
            }

            @Override
            public void onCloseClick() {
                mVipLimitTimeDialogView.hide();
            }
        });
    }

    private void unregisterOrientationListener() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    private void showUnlockDialog(HomeFilterBean bean) {
        if (mReelUnlockDialog == null) {
            mReelUnlockDialog = new ReelUnlockDialog(this);
        }
        // The dialog is shown before bindFilter.
        mReelUnlockDialog.show();
        mReelUnlockDialog.bindFilter(bean);
    }

    private void showNewDialog() {
        if (mNewDialog == null) {
            mNewDialog = new NewContentDialog(this);
        }
        mNewDialog.show();
        // Every showing records the time and advances the counter read by isShowNewDialog.
        saveDialogTime();
    }

    private void resetFilterData() {
        // A saved model missing from the list leaves isResetFilter false and nothing changes.
        String useReelModel = PrefUtils.getString("use_reel_model", HomeFilterData.getFilters().get(0).reelModel);
        boolean isResetFilter = false;
        for (HomeFilterBean bean : HomeFilterData.getFilters()) {
            if (TextUtils.equals(useReelModel, bean.reelModel)) {
                isResetFilter = !isCanUse(bean);
                break;
            }
        }

        // A locked reel falls back to the first entry, and setCameraFilter applies it to the
        // preview.
        if (isResetFilter) {
            PrefUtils.put("use_reel_model", HomeFilterData.getFilters().get(0).reelModel);
            setCameraFilter();
        }
    }
}
