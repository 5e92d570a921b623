/*
 * Drives HomeActivity's camera screen under Robolectric with shadow cameras. It covers the
 * permission prompts, flash and mode, ratio cycling, the self-timer and the volume-key shutter,
 * camera switching, video with its timer, back-to-exit, the new-content dialog, and the photo
 * steps of crop, frame, watermark and save. No preview renders, so a camera action is detected by
 * counting the scheduling messages from CameraView's logger. setUp registers a logger that
 * collects them in mCameraJobs, and tearDown removes it. Each test reaches Home through the intent
 * WelcomeActivity starts. Clicks first idle past the app's click guard, and private photo steps
 * are called by reflection.
 */
package com.lm.rolls.an.camera;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.graphics.*;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.provider.MediaStore;
import android.view.*;
import android.widget.PopupWindow;

import com.lm.rolls.an.R;
import com.lm.rolls.an.TestUtil;
import com.lm.rolls.an.activity.HomeActivity;
import com.lm.rolls.an.activity.WelcomeActivity;
import com.lm.rolls.an.entity.HomeFrameBean;
import com.lm.rolls.an.gallery.GalleryTest;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.controls.*;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import app.camera.core.common.util.BitmapUtils;
import app.ui.dialog.CommonDialog;
import app.util.*;

/** The camera screen on ShadowCamera: no GL preview binds, so a shot shows in CameraView's log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeCameraTest {

    public Application mApp = RuntimeEnvironment.getApplication();
    public ActivityController<HomeActivity> mController;
    public HomeActivity mHome;
    /**
     * Synchronized because CameraView may log from threads other than the test's.
     */
    public List<String> mCameraJobs = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keeps every message whatever its level or tag; count() does the filtering.
     */
    public CameraLogger.Logger mLogger = (level, tag, message, t) -> mCameraJobs.add(message);

    @Before
    public void setUp() {
        TestUtil.startBackend();
        // Reset so the first click of a test is not refused because of a click time left by an
        // earlier test.
        AppEnv.mLastClickTime = 0;
        // Lowest level, so no CameraView message is dropped before it reaches the logger.
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);
        CameraLogger.registerLogger(mLogger);
        // Two cameras, ids 0 and 1. Each gets a 1920x1080, 30 fps camcorder profile for every
        // listed quality, so video setup finds a profile on either camera.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id; // 0 back, 1 front
            ShadowCamera.addCameraInfo(id, info);
            for (int q : new int[]{0, 1, 4, 5, 6}) // low, high, 480p, 720p, 1080p
                ShadowCamcorderProfile.addProfile(id, q, ShadowCamcorderProfile.createProfile(10, q, 2, 2, 8000000, 30, 1920, 1080, 2, 96000, 44100, 2));
        }
        // The privacy question is marked as answered, so the welcome screen goes straight on to
        // Home.
        PrefUtils.put("is_show_privacy_policy", false);
        // The day's permission prompt is past, so the shutter shoots.
        PrefUtils.put("last_show_permission_time", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        CameraLogger.unregisterLogger(mLogger);
    }

    /** Starts Home as the welcome screen does. */
    public void start(String... permissions) {
        // An empty argument grants nothing, which leaves the camera closed.
        shadowOf(mApp).grantPermissions(permissions);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Home is built from the intent the welcome screen actually started, so its extras are the
        // real ones.
        mController = Robolectric.buildActivity(HomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        mHome = mController.get();
        // The camera opens asynchronously, so tests that granted permissions wait until it is open
        // before acting.
        if (permissions.length > 0) {
            TestUtil.waitFor(() -> mHome.mCameraView.isOpened());
        }
    }

    /** Clicks after the app's 500 ms click guard. */
    public void click(View view) {
        // 600 ms of looper time clears the 500 ms guard; the idle after the click runs the work it
        // posted.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        TestUtil.idle();
    }

    public long count(String job) {
        // Copies the list before streaming, because loggers may add to it meanwhile. It counts how
        // often a job such as "TAKE PICTURE" was scheduled, not how often it finished.
        return new ArrayList<>(mCameraJobs).stream().filter(m -> m.startsWith(job + " - Scheduling")).count();
    }

    public boolean key(int keyCode) {
        // The result tells whether Home consumed the key.
        return mHome.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    public ShadowActivity.PermissionsRequest continueToSystemPrompt() {
        // Home first shows its own PopupWindow about the permission; its continue button leads to
        // the system request, which is returned for the test to answer.
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_continue).performClick();
        return shadowOf(mHome).getLastRequestedPermission();
    }

    /** Runs one of HomeActivity's own photo steps. */
    @SuppressWarnings("unchecked")
    public <T> T step(String name, Object... args) throws Exception {
        // Matched by name only, so the arguments must fit the first declared method with that
        // name.
        Method m = Arrays.stream(HomeActivity.class.getDeclaredMethods()).filter(x -> x.getName().equals(name)).findFirst().get();
        m.setAccessible(true);
        return (T) m.invoke(mHome, args);
    }

    @Test
    public void permissionPromptOnTheDaysFirstShutterPressThenCameraOpensOnResume() {
        // Zero makes today's prompt count as not yet shown.
        PrefUtils.put("last_show_permission_time", 0L);
        start();
        assertFalse(mHome.mCameraView.isOpened());
        click(mHome.mCameraIV);
        ShadowActivity.PermissionsRequest request = continueToSystemPrompt();
        assertTrue(DateUtils.isToday(PrefUtils.getLong("last_show_permission_time")));
        // -1 is PERMISSION_DENIED.
        mHome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});

        // The next press only points to the settings.
        click(mHome.mCameraIV);
        // After a same-day denial, the shutter shows a CommonDialog and takes no picture.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals(0, count("TAKE PICTURE"));

        shadowOf(mApp).grantPermissions(CAMERA);
        // Permission granted while away: resuming alone opens the camera.
        mController.pause().resume();
        TestUtil.waitFor(() -> mHome.mCameraView.isOpened());
    }

    @Test
    public void flashIsOnForPhotosAndTorchForVideo() {
        // Camera closed: an open shadow camera, having no torch, would keep its flash.
        start();
        // Audio granted first, so the video button changes mode without a prompt.
        shadowOf(mApp).grantPermissions(RECORD_AUDIO);
        click(mHome.mFlashIV);
        // In photo mode the flash button goes from OFF to ON. Switching to video turns ON into
        // TORCH, and the next press turns it OFF.
        assertEquals(Flash.ON, mHome.mCameraView.getFlash());
        click(mHome.mVideoIV);
        assertEquals(Mode.VIDEO, mHome.mCameraView.getMode());
        assertEquals(Flash.TORCH, mHome.mCameraView.getFlash());
        click(mHome.mFlashIV);
        assertEquals(Flash.OFF, mHome.mCameraView.getFlash());
    }

    @Test
    public void ratioCycleLabelsAndSizesThePreview() {
        start(CAMERA);
        String[] labels = {"1:1", "3:5", "9:16", "2:3"};
        // Ratios are height over width in cycle order; for example, 3:5 means a preview 5/3 as
        // tall as it is wide.
        float[] ratios = {1, 5 / 3f, 16 / 9f, 3 / 2f};
        for (int i = 0; i < 4; i++) {
            mHome.mLastChangeRatioTime -= 2000; // 2 s on: the guard reads the wall clock
            click(mHome.mRatioIV);
            click(mHome.mRatioIV); // within 2 s: ignored
            assertEquals(labels[i], mHome.mDelayTV.getText().toString());
            assertEquals(View.VISIBLE, mHome.mDelayTV.getVisibility());
            ViewGroup.LayoutParams params = mHome.mCameraView.getLayoutParams();
            assertEquals(ratios[i], params.height / (float) params.width, 0.01f);
            // The 1:1 preview is the screen width less 30 dp; the taller ones are bounded by the
            // parent's height instead.
            assertTrue(i == 0 ? params.width == ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(30) : params.height <= mHome.mCameraParentHeight);
            // Two seconds later the label is gone and the camera is open again at the new size.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(View.GONE, mHome.mDelayTV.getVisibility());
            assertEquals(View.VISIBLE, mHome.mCameraView.getVisibility());
            TestUtil.waitFor(() -> mHome.mCameraView.isOpened());
        }
    }

    @Test
    public void delayCountsDownToTheShotAndVolumeKeysShoot() {
        start(CAMERA);
        click(mHome.mDelayIV);
        // The first press selects a 3-second timer, shown under the countdown label.
        assertEquals(mHome.getString(R.string.count_down) + "\n3", mHome.mDelayTV.getText().toString());
        click(mHome.mCameraIV);
        assertEquals("3", mHome.mDelayTV.getText().toString());
        // The ratio button is disabled for the countdown and enabled again after the shot.
        assertFalse(mHome.mRatioIV.isEnabled());
        // One tick a second (each a few ms late here): 3, 2, 1, then the shot.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("1", mHome.mDelayTV.getText().toString());
        assertEquals(0, count("TAKE PICTURE"));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // At 3.5 s in total, the third tick has fired the shot.
        assertEquals(1, count("TAKE PICTURE"));
        assertEquals(View.GONE, mHome.mDelayTV.getVisibility());
        assertTrue(mHome.mRatioIV.isEnabled());

        click(mHome.mDelayIV);
        assertEquals(mHome.getString(R.string.count_down) + "\n10", mHome.mDelayTV.getText().toString());
        // Presses cycle through 3 s, 10 s and off.
        click(mHome.mDelayIV);
        assertEquals(View.GONE, mHome.mDelayTV.getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // With the timer off, volume up shoots at once and is consumed.
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, count("TAKE PICTURE"));

        // Tapping the delay button during a countdown cancels it and frees the other buttons.
        click(mHome.mDelayIV);
        click(mHome.mCameraIV);
        assertFalse(mHome.mRatioIV.isEnabled());
        click(mHome.mDelayIV);
        assertTrue(mHome.mRatioIV.isEnabled());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Four seconds later there are still two shots, so the cancelled countdown never fired.
        assertEquals(2, count("TAKE PICTURE"));
    }

    @Test
    public void switchFacesTheOtherCameraAndGridFollowsSetup() throws Exception {
        start(CAMERA);
        // The grid follows is_gridding, which is off by default.
        assertEquals(Grid.OFF, mHome.mCameraView.getGrid());
        click(mHome.mSwitchCameraIV);
        assertEquals(Facing.FRONT, mHome.mCameraView.getFacing());
        TestUtil.waitFor(() -> mHome.mCameraView.isOpened());
        // A front camera with a single small picture size takes that size.
        SizeSelector front = step("getFrontSizeSelector");
        assertEquals(new Size(640, 480), front.select(new ArrayList<>(List.of(new Size(640, 480)))).get(0));
        click(mHome.mSwitchCameraIV);
        assertEquals(Facing.BACK, mHome.mCameraView.getFacing());

        PrefUtils.put("is_gridding", true);
        // A full pause, stop, restart cycle lets Home read the grid preference again on its way
        // back.
        mController.pause().stop().restart().start().resume();
        assertEquals(Grid.DRAW_3X3, mHome.mCameraView.getGrid());
    }

    @Test
    public void videoAsksForAudioThenRecordsWithItsTimer() {
        start(CAMERA);
        click(mHome.mVideoIV);
        // The mode stays PICTURE until audio is granted; the first press only starts the prompt.
        assertEquals(Mode.PICTURE, mHome.mCameraView.getMode());
        ShadowActivity.PermissionsRequest request = continueToSystemPrompt();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(RECORD_AUDIO));
        shadowOf(mApp).grantPermissions(RECORD_AUDIO);
        // 0 is PERMISSION_GRANTED.
        mHome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(Mode.VIDEO, mHome.mCameraView.getMode());
        CamcorderProfile profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH);
        // CamcorderProfile.get returns the profile added in setUp.
        assertEquals("1920x1080", profile.videoFrameWidth + "x" + profile.videoFrameHeight);
        assertEquals(View.VISIBLE, mHome.mVideoLL.getVisibility());
        assertFalse(key(KeyEvent.KEYCODE_VOLUME_DOWN)); // the shutter in photo mode only

        TestUtil.waitFor(() -> mHome.mCameraView.isOpened());
        click(mHome.mCameraIV);
        assertEquals(1, count("TAKE VIDEO SNAPSHOT"));
        assertFalse(mHome.mRatioIV.isEnabled());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // The timer counts whole seconds: 2.5 s shows 00:02.
        assertEquals("00:02", mHome.mVideoTime.getText().toString());
        // An hour at most.
        mHome.mVideoCount = 3601;
        // 3601 is past 3600 s, so the next tick stops the recording and resets the timer to 00:00.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(1, count("STOP VIDEO"));
        assertEquals("00:00", mHome.mVideoTime.getText().toString());
        assertTrue(mHome.mRatioIV.isEnabled());
    }

    @Test
    public void backTwiceLeaves() {
        start();
        // The first press only shows a toast; a second press right after finishes the activity.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(mHome.getString(R.string.home_exit_app_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(mHome.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(mHome.isFinishing());
    }

    @Test
    public void newContentDialogShowsOnItsSchedule() {
        start(); // the first launch after consent: at once
        assertTrue(mHome.mNewDialog.isShowing());
        start(); // the next one waits 5 days
        assertNull(mHome.mNewDialog);
        // Backdating the last show by exactly 5 days makes the third start due. Three starts leave
        // the counter at 3, though the dialog showed twice.
        PrefUtils.put("new_content_dialog_time", System.currentTimeMillis() - 5 * 86400000L);
        start();
        assertTrue(mHome.mNewDialog.isShowing());
        assertEquals(3, PrefUtils.getInt("new_content_dialog_num"));
    }

    @Test
    public void shotIsCroppedFramedWatermarkedAndSaved() throws Exception {
        start(CAMERA);
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Both back sizes are set to the photo's own 300x400, so getBitmap crops from those
        // dimensions.
        mHome.mBackSize1 = mHome.mBackSize2 = new Size(300, 400);
        // The order is mRatioIndex 0 to 3, which is 2:3, 1:1, 3:5, 9:16. For a 400 px height:
        // 400*2/3 truncates to 266, 1:1 takes the full 300 width, 400*3/5 is 240 and 400*9/16 is
        // 225.
        String[] crops = {"266x400", "300x300", "240x400", "225x400"};
        for (int i = 0; i < 4; i++) {
            mHome.mRatioIndex = i;
            Bitmap crop = step("getBitmap", photo);
            assertEquals(crops[i], crop.getWidth() + "x" + crop.getHeight());
        }

        // A 1600x1600 shot in the Cream frame keeps a photo's resolution: the frame image's size.
        HomeFrameBean frame = FrameDataProvider.getFrameList().get(1);
        Bitmap shot = Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        Bitmap framed = step("getFrameBitmap", mHome, frame.frameName, shot);
        Bitmap frameImg = BitmapFactory.decodeResource(mHome.getResources(), frame.frameImgId);
        assertEquals(frameImg.getWidth() + "x" + frameImg.getHeight(), framed.getWidth() + "x" + framed.getHeight());
        assertEquals(frame.totalWidth + "x" + frame.totalHeight, framed.getWidth() + "x" + framed.getHeight());
        // The centre keeps the photo's red, while the corner belongs to the frame.
        assertEquals(Color.RED, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
        assertNotEquals(Color.RED, framed.getPixel(0, 0));

        PrefUtils.put("watermark_switch", true);
        // An immutable copy taken before the watermark, kept for the pixel comparison in case
        // addWatermark draws in place.
        Bitmap before = framed.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap marked = step("addWatermark", framed);
        // Only the text's rows change, above the 15dp margin, and the whole date ends before the
        // right edge.
        int w = marked.getWidth(), h = marked.getHeight();
        int[] after = new int[w * h], old = new int[w * h];
        marked.getPixels(after, 0, w, 0, 0, w, h);
        before.getPixels(old, 0, w, 0, 0, w, h);
        // top is the highest row a 25 sp line can reach above the 15 dp bottom margin, less 2 px
        // of slack; every changed pixel must lie below it.
        int changed = 0, right = 0, top = h - DensityUtils.dpToPx(15) - (int) DensityUtils.spToPx(mHome, 25) - 2;
        for (int i = 0; i < after.length; i++)
            if (after[i] != old[i]) {
                assertTrue(i / w > top);
                // Tracks the rightmost changed column, to show the date stops short of the last
                // column.
                right = Math.max(right, i % w);
                changed++;
            }
        assertTrue(changed > 0);
        assertTrue(right < w - 1);

        File out = new File(FilePathHolder.getPhotoPath());
        BitmapUtils.saveBitmap(marked, out);
        // The file lands in FilePathHolder's directory, and reloading it gives back the same
        // width.
        assertEquals(FilePathHolder.filePath, out.getParent());
        assertEquals(marked.getWidth(), BitmapUtils.loadBitmap(out.getPath()).getWidth());
    }

    @Test
    public void thumbnailShowsTheNewestPhoto() throws Exception {
        // A media provider is registered so the rows inserted below are visible to Home's gallery
        // query.
        Robolectric.setupContentProvider(GalleryTest.MediaProvider.class, MediaStore.AUTHORITY);
        // Two rows in the app's Pictures folder, modified at 1 and 2; the newer, second row is
        // expected as id 2.
        for (int modified = 1; modified <= 2; modified++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + mApp.getString(R.string.app_name) + "/");
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
            mApp.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        start(CAMERA);
        int tag = com.bumptech.glide.R.id.glide_custom_view_target_tag; // the image loader's request
        TestUtil.waitFor(() -> mHome.mImgIV.getTag(tag) != null);
        Object request = mHome.mImgIV.getTag(tag);
        // The request's private model field holds what Glide was asked to load, here the content
        // Uri of the newest image.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), model.get(request));
    }
}
