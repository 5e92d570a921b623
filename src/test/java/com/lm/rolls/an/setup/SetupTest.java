/*
 * Robolectric tests for the settings screen and the screens it opens. They cover switches saved in
 * preferences and read by the home camera screen, watermark choice and drawing, login, logout and
 * account removal against the local backend, web pages, the feedback file chooser, the about
 * page's hidden channel toast, and invite sharing. Each helper click resets the shared click
 * timestamp first and drains pending work after, so taps in a row are not dropped and their
 * effects can be checked at once. Private HomeActivity bitmap methods are reached through
 * reflection.
 */
package com.lm.rolls.an.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.rolls.an.R;
import com.lm.rolls.an.TestUtil;
import com.lm.rolls.an.activity.AboutActivity;
import com.lm.rolls.an.activity.FeedbackActivity;
import com.lm.rolls.an.activity.HomeActivity;
import com.lm.rolls.an.activity.LoginActivity;
import com.lm.rolls.an.activity.SetupActivity;
import com.lm.rolls.an.activity.WebViewActivity;
import com.lm.rolls.an.adapter.WatermarkAdapter;
import com.otaliastudios.cameraview.controls.Grid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiClient;
import app.ui.dialog.CommonDialog;
import app.util.AppEnv;
import app.util.FilePathHolder;
import app.util.OnlineParams;
import app.util.PrefUtils;
import app.util.WatermarkManager;
import app.util.bus.RxBus;
import app.util.bus.UnlockEvent;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private static void click(View view) {
        // Clearing the timestamp before each click keeps the app's click debounce from ignoring
        // taps made in quick succession. Idling afterwards runs the work the click posted.
        AppEnv.mLastClickTime = 0;
        view.performClick();
        TestUtil.idle();
    }

    private static Intent nextStarted() {
        // Reads from the application's shadow rather than one activity's, so it sees activities
        // started from any context. Each call takes the next unread intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static SetupActivity startSetup() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        TestUtil.idle();
        return setup;
    }

    /**
     * Looks up, by name, a private HomeActivity method that takes one Bitmap, and invokes it. This
     * call breaks if that method is renamed or its parameter changes.
     */
    private static Object callHome(HomeActivity home, String method, Bitmap bitmap) throws Exception {
        Method m = HomeActivity.class.getDeclaredMethod(method, Bitmap.class);
        m.setAccessible(true);
        return m.invoke(home, bitmap);
    }

    @Test
    public void switchesPersistAndHomeReadsThem() throws Exception {
        // Home is built before the switches change, so the restart cycle below shows that it picks
        // up settings when it returns to the foreground, not only when it is created.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        SetupActivity setup = startSetup();
        click(setup.mSwitchGrid);
        click(setup.mSwitchTakePhotosSound);
        click(setup.mSwitchSaveOriginPic);
        // A newly built setup screen shows the grid switch on, which proves the value was saved
        // rather than only drawn by the first instance.
        assertEquals(R.mipmap.ic_switch_on, shadowOf(startSetup().mSwitchGrid.getDrawable()).getCreatedFromResId());

        home.pause().stop().restart().start().resume();
        assertEquals(Grid.DRAW_3X3, home.get().mCameraView.getGrid());
        assertTrue(home.get().mCameraView.getPlaySounds());
        // An 8 by 8 bitmap is enough here: the check is that exactly one file appears in the
        // Original folder under FilePathHolder.filePath.
        callHome(home.get(), "saveOriginPic", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals(1, new File(FilePathHolder.filePath, "Original").list().length);

        // Turning the grid off again and cycling home shows that the setting works in both
        // directions.
        click(setup.mSwitchGrid);
        home.pause().stop().restart().start().resume();
        assertEquals(Grid.OFF, home.get().mCameraView.getGrid());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkChoicePersistsEarnsTheUnlockOnceAndHomeDrawsIt() throws Exception {
        List<Object> unlocks = new ArrayList<>();
        // The subscription starts before any click, so every UnlockEvent posted by the selections
        // is counted.
        Subscription sub = RxBus.getInstance().toObservable(UnlockEvent.class).subscribe(unlocks::add);
        SetupActivity setup = startSetup();
        click(setup.mSwitchWatermarkIV);
        RecyclerView list = setup.mWatermarkPopupWindow.getContentView().findViewById(R.id.recyclerView);
        // Nothing lays out the popup's list in this test, so it is measured and laid out by hand
        // at 1080 wide to create the view holders that findViewHolderForAdapterPosition returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Items 2 and then 3 are picked. The last pick is saved as watermark_num 3, the switch and
        // lock flags turn on, and only one UnlockEvent is posted across both picks.
        click(((WatermarkAdapter.WatermarkViewHolder) list.findViewHolderForAdapterPosition(2)).rl_item);
        click(((WatermarkAdapter.WatermarkViewHolder) list.findViewHolderForAdapterPosition(3)).rl_item);
        sub.unsubscribe();
        assertEquals(3, PrefUtils.getInt("watermark_num"));
        assertTrue(PrefUtils.getBoolean("watermark_switch", false));
        assertTrue(PrefUtils.getBoolean("is_watermark_lock", false));
        assertEquals(1, unlocks.size());

        // AppEnv reads the chosen text from the same index of the watermark list.
        assertEquals(WatermarkManager.getWatermarkList().get(3).text, AppEnv.getWatermarkText());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The watermark counts as drawn if at least one pixel of the 600 by 300 result exactly
        // matches watermark_color2. Both loops stop at the first match.
        Bitmap marked = (Bitmap) callHome(home, "addWatermark", Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        int color = ContextCompat.getColor(home, R.color.watermark_color2);
        boolean drawn = false;
        for (int x = 0; x < 600 && !drawn; x++) {
            for (int y = 0; y < 300 && !drawn; y++) {
                drawn = marked.getPixel(x, y) == color;
            }
        }
        assertTrue(drawn);

        // With the switch turned off in the popup, addWatermark returns the same bitmap object it
        // was given.
        click(setup.mWatermarkPopupWindow.getContentView().findViewById(R.id.iv_switch_watermark));
        Bitmap plain = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        assertSame(plain, callHome(home, "addWatermark", plain));
    }

    /**
     * Opens login from setup, builds the started LoginActivity from the captured intent and taps
     * QQ login. It then waits for the login screen to finish and for setup to apply the result.
     * This needs the backend to be running.
     */
    private static void login(SetupActivity setup) {
        click(setup.findViewById(R.id.ll_login));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
        click(login.findViewById(R.id.tv_login_qq));
        TestUtil.waitFor(login::isFinishing);
        TestUtil.idle();
    }

    /**
     * Clicks a button that opens a CommonDialog, then confirms it. This relies on that dialog
     * being the latest one shown.
     */
    private static void confirm(int buttonId, SetupActivity setup) {
        click(setup.findViewById(buttonId));
        click(((CommonDialog) ShadowDialog.getLatestDialog()).mConfirmTV);
    }

    @Test
    public void loginStoresTheUserAndUpdatesSetupThenLogoutClearsIt() {
        TestUtil.startBackend();
        SetupActivity setup = startSetup();
        login(setup);
        assertTrue(AppEnv.isLoggedIn());
        // The backend gives new QQ users a 'QQ user' name prefix. Setup shows the same stored name
        // and hides the login arrow.
        assertTrue(PrefUtils.getString("user_name", "").startsWith("QQ user"));
        assertEquals(PrefUtils.getString("user_name", ""), setup.mUserNameTV.getText().toString());
        assertEquals(View.GONE, setup.mLoginArrowIV.getVisibility());

        confirm(R.id.tv_exit_login, setup);
        assertFalse(AppEnv.isLoggedIn());
        assertEquals(setup.getString(R.string.goto_login_register), setup.mUserNameTV.getText().toString());
        // Clicking logout again while logged out only shows the not-logged-in toast.
        click(setup.findViewById(R.id.tv_exit_login));
        assertEquals(setup.getString(R.string.not_logged_in), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The user id goes in the map explicitly, and the backend's busCode for that id is returned.
     */
    private static String queryPro(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return ApiClient.getInstance().queryUserPro(map).toBlocking().first().busCode;
    }

    @Test
    public void logOffMakesTheServerForgetTheUserAndAFailureKeepsTheLogin() {
        TestUtil.startBackend();
        SetupActivity setup = startSetup();
        // An id the backend never issued makes account removal fail with 'unknown user', and the
        // local login is kept.
        PrefUtils.put("user_id", "u-unknown");
        confirm(R.id.tv_logout_account, setup);
        TestUtil.waitFor(() -> "unknown user".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppEnv.isLoggedIn());

        login(setup);
        String userId = AppEnv.getUserId();
        // busCode is 0 while the account exists and 2001 after removal, which shows the server
        // dropped the account rather than the client only forgetting it.
        assertEquals("0", queryPro(userId));
        confirm(R.id.tv_logout_account, setup);
        TestUtil.waitFor(() -> !AppEnv.isLoggedIn());
        assertEquals("2001", queryPro(userId));
        assertEquals(setup.getString(R.string.goto_login_register), setup.mUserNameTV.getText().toString());
    }

    @Test
    public void microblogPageShowsItsTitle() {
        click(startSetup().findViewById(R.id.tv_microblog));
        // The WebView screen is built from the intent that the microblog row started.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        assertEquals(View.VISIBLE, web.mTitleNameTV.getVisibility());
        assertEquals(web.getString(R.string.microblog), web.mTitleNameTV.getText().toString());
    }

    @Test
    public void feedbackPageWithoutAFileTypeOffersAnyFile() {
        // Storage permissions are granted up front, so the feedback page is not stopped at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        click(startSetup().findViewById(R.id.tv_feedback));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, nextStarted()).setup().get();
        // A file input with no accept attribute: WebView hands over one empty type.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{""}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        List<Uri[]> picked = new ArrayList<>();
        shadowOf(feedback.mWebView).getWebChromeClient().onShowFileChooser(feedback.mWebView, picked::add, params);
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A cancelled result delivers null to the callback.
        feedback.onActivityResult(FeedbackActivity.FILECHOOSER_RESULTCODE, Activity.RESULT_CANCELED, null);
        assertNull(picked.get(0));
    }

    @Test
    public void fiveQuickTitleTapsShowTheChannel() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Four taps in a row show no toast, and the fifth shows the channel name.
        for (int i = 0; i < 4; i++) {
            click(about.mTitleNameTV);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        click(about.mTitleNameTV);
        assertEquals(about.getString(R.string.channel_toast, AppEnv.getChannel()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteAsksForLoginFirstThenSharesTheUserId() {
        // The online params are set before setup starts and cleared once it has read them, so the
        // invite row stays as it was set at creation.
        OnlineParams.onlineParams.put(OnlineParams.KEY_INVITE_SWITCH, "1");
        OnlineParams.onlineParams.put(OnlineParams.KEY_INVITE_TITLE, "Invite");
        OnlineParams.onlineParams.put(OnlineParams.KEY_INVITE_DESC, "A free month");
        SetupActivity setup = startSetup();
        OnlineParams.onlineParams.clear();
        assertEquals(View.VISIBLE, setup.mInviteFriendsRL.getVisibility());
        click(setup.mInviteFriendsRL);
        // While logged out, the invite row only opens login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once a user id is stored, the shared text carries that id.
        PrefUtils.put("user_id", "u42");
        click(setup.mInviteFriendsRL);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("u42"));
    }
}
