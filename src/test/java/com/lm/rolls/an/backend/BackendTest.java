/*
 * Runs the app's network paths against the local test backend under Robolectric. It covers online
 * parameters and the popup countdown, login and pay reporting, the heartbeat that updates VIP
 * state, invites, connectivity changes, and the daily offer on Home. Before each test, the backend
 * is started and the static state of OnlineParams is cleared; preferences and activities are
 * arranged inside the tests themselves. Requests run blocking, through ApiClient or directly
 * through OkHttp. Asynchronous results are awaited with TestUtil.waitFor, which idles the main
 * looper between checks.
 */
package com.lm.rolls.an.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lm.rolls.an.R;
import com.lm.rolls.an.TestUtil;
import com.lm.rolls.an.activity.HomeActivity;
import com.lm.rolls.an.activity.UnlockProActivity;
import com.lm.rolls.an.dialog.InviteSuccessDialog;
import com.lm.rolls.an.network.entity.KeyValueEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.api.ApiClient;
import app.api.RequestBuilder;
import app.util.OnlineParams;
import app.util.PrefUtils;
import app.util.ReportManager;
import app.util.bus.RxBus;
import app.util.bus.VipStateEvent;
import backend.PaymentSide;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void setUp() {
        TestUtil.startBackend();
        // OnlineParams keeps these in statics, so a previous test's switches or popup would
        // otherwise carry into this one.
        OnlineParams.onlineParams.clear();
        OnlineParams.currentPopup = null;
    }

    @Test
    public void onlineParamsLoadSwitchesAndRecordTheDaysCountdown() {
        // Set before the load: the server's "0" must overwrite them under the same keys.
        OnlineParams.onlineParams.put("feedback_hidden", "1");
        OnlineParams.onlineParams.put("vivo_mode", "1");
        // The load returns before the response arrives, so the test idles until a popup bean is
        // set.
        OnlineParams.loadOnlineParams();
        TestUtil.waitFor(() -> OnlineParams.getPopupBean() != null);

        assertTrue(OnlineParams.isInviteEnabled());
        assertTrue(OnlineParams.isShowLimitTime());
        assertFalse(OnlineParams.isFeedbackHidden());
        assertFalse(OnlineParams.isVivoMode());
        assertTrue(OnlineParams.getPopupBean().img.endsWith("/popup.png"));
        // First load of the day records the server's countdown.
        assertEquals(3600, OnlineParams.getPopupBean().countdown);
        // The countdown is also saved in preferences, which a later call on the same day reads
        // back.
        assertEquals(3600, PrefUtils.getInt("vip_limit_time_discount_time"));

        // Same day: the saved seconds minus the time since the record.
        PrefUtils.put("vip_limit_time_discount_time", 600);
        // Worked case: 600 saved seconds minus the 20 s since the record gives 580. The delta of 1
        // covers a second turning over before the check.
        PrefUtils.put("last_record_vip_limit_time_time", System.currentTimeMillis() - 20_000);
        KeyValueEntity entity = new KeyValueEntity();
        entity.popup = new KeyValueEntity.PopupBean();
        entity.popup.countdown = 3600;
        // The entity offers 3600 again, yet the saved same-day value is the one used.
        OnlineParams.handlePopup(entity);
        assertEquals(580, OnlineParams.getPopupBean().countdown, 1);

        // A later response without a popup stops the ticking countdown.
        OnlineParams.handlePopup(new KeyValueEntity());
        // The bean is checked only after two seconds of looper time, so any pending countdown
        // ticks have run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(OnlineParams.getPopupBean());
    }

    /**
     * Appends System.nanoTime to the uid so repeated calls never send the same uid. It stores the
     * returned id under user_id, the key that decides which user later reports and heartbeats
     * speak for.
     */
    private static String login(String uid) {
        Map<String, Object> login = new HashMap<>();
        login.put("platform", "wx");
        login.put("uid", uid + System.nanoTime());
        String userId = ApiClient.getInstance().login(RequestBuilder.build(login)).toBlocking().single().data.userId;
        PrefUtils.put("user_id", userId);
        return userId;
    }

    /**
     * Returns only the busCode: "0" when the report is accepted, "3002" for the refused orders
     * below.
     */
    private static String report(Map<String, Object> order) {
        return ApiClient.getInstance().reportPay(RequestBuilder.build(order)).toBlocking().single().busCode;
    }

    @Test
    public void heartbeatMakesAPayingUserVip() {
        login("heartbeat-");
        Map<String, Object> order = new HashMap<>();
        order.put("goodsCode", "vip_month");
        String param = ApiClient.getInstance().requestAliPay(RequestBuilder.build(order)).toBlocking().single().param;
        // The Alipay order string is a query string; the "?" prefix lets Uri parse it to pull out
        // out_trade_no.
        String orderId = Uri.parse("?" + param).getQueryParameter("out_trade_no");
        // Marks the order paid with the trade number "ali-" plus the order id, which is the value
        // the client then reports as orderId.
        PaymentSide.markPaid(TestUtil.startBackend(), orderId, "ali-" + orderId);
        order.put("payChannel", "ali");
        // Another user's paid order, and an unknown one, are refused.
        order.put("orderId", "ali-" + orderId);
        String payer = PrefUtils.getString("user_id", "");
        // A second login replaces user_id, so this report comes from a user who did not place the
        // order.
        login("other-");
        assertEquals("3002", report(order));
        // Restoring the payer's id makes the next reports come from the order's owner.
        PrefUtils.put("user_id", payer);
        order.put("orderId", "no-such-order");
        assertEquals("3002", report(order));
        order.put("orderId", "ali-" + orderId);
        assertEquals("0", report(order));
        List<VipStateEvent> events = new ArrayList<>();
        // Subscribed before refresh, so the VipStateEvent that follows the heartbeat is not
        // missed.
        Subscription subscription = RxBus.getInstance().toObservable(VipStateEvent.class).subscribe(events::add);

        ReportManager.refresh();
        TestUtil.waitFor(() -> !events.isEmpty());
        assertTrue(PrefUtils.getBoolean("is_pro", false));
        assertTrue(PrefUtils.getLong("expire_time") > System.currentTimeMillis());
        // The bus is a shared instance, so the subscription is dropped rather than left collecting
        // for later tests.
        subscription.unsubscribe();
    }

    /**
     * Builds the JSON body by hand and posts it with a plain OkHttpClient, outside ApiClient, then
     * returns the response's busCode.
     */
    private static String acceptInvite(String code, String deviceId) throws Exception {
        String body = "{\"inviteCode\":\"" + code + "\",\"deviceId\":\"" + deviceId + "\"}";
        Request request = new Request.Builder()
                .url(RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "api/user/invite")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getString("busCode");
        }
    }

    @Test
    public void friendsWhoAcceptAnInviteShowOnTheNextHeartbeat() throws Exception {
        String userId = login("inviter-");
        // An unknown code gets 2002. Accepting friend-1 twice still returns 0, yet the dialog
        // later counts 2, so a repeated device id adds no friend.
        assertEquals("2002", acceptInvite("no-such-code", "friend-1"));
        assertEquals("0", acceptInvite(userId, "friend-1"));
        assertEquals("0", acceptInvite(userId, "friend-1"));
        assertEquals("0", acceptInvite(userId, "friend-2"));

        // Starting Home runs the heartbeat that carries the accepted invites into
        // InviteSuccessDialog.
        ActivityController<HomeActivity> controller = startHome();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InviteSuccessDialog);
        InviteSuccessDialog dialog = (InviteSuccessDialog) ShadowDialog.getLatestDialog();
        assertEquals(" 2 ", dialog.tvNumber.getText().toString());
        // A month of Pro for each friend.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date(System.currentTimeMillis() + 62 * 86400_000L));
        assertEquals(" " + month + " ", dialog.tvDate.getText().toString());
        // Driven through pause, stop and destroy so that this Home's onDestroy runs before the
        // next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void heartbeatOfAnUnknownUserStoresNothing() {
        // The server does not know this id, so its heartbeat answer carries busCode 2001.
        PrefUtils.put("user_id", "no-such-user");
        PrefUtils.put("is_pro", true);
        PrefUtils.put("expire_time", 5L);

        ReportManager.refresh();
        // Nothing else signals the refused heartbeat, so the test waits for the FilmCamera log
        // line with that busCode.
        TestUtil.waitFor(() -> ShadowLog.getLogsForTag("FilmCamera").stream().anyMatch(l -> l.msg.contains("busCode=2001")));
        // Both stored values survive: a refused heartbeat leaves VIP state untouched.
        assertTrue(PrefUtils.getBoolean("is_pro", false));
        assertEquals(5L, PrefUtils.getLong("expire_time"));
    }

    @Test
    public void networkChangeQueriesTheServerOrChecksTheExpiry() {
        // A non-zero expiry lets the wait below detect the heartbeat's write of 0.
        PrefUtils.put("expire_time", 5L);
        ActivityController<HomeActivity> controller = startHome();
        // The guest's heartbeat stores expiry 0.
        TestUtil.waitFor(() -> PrefUtils.getLong("expire_time") == 0);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        PrefUtils.put("is_pro", true);
        // With Wi-Fi connected, the receiver reports TYPE_WIFI and Home asks the server, whose
        // answer for this guest clears is_pro.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The default of true keeps a missing key from passing the check.
        TestUtil.waitFor(() -> !PrefUtils.getBoolean("is_pro", true));

        // With an hour of expiry left and no network, the receiver reports -1 and the local expiry
        // keeps is_pro true; one idle suffices because no server answer is awaited.
        PrefUtils.put("expire_time", System.currentTimeMillis() + 3600_000);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestUtil.idle();
        assertTrue(PrefUtils.getBoolean("is_pro", false));
        controller.pause().stop().destroy();
    }

    @Test
    public void offerShowsOnceADayToANonVipWithAPhoto() {
        // VIP while loading: the load's VipLimitEvent shows nothing on a Home left by another test.
        PrefUtils.put("is_pro", true);
        OnlineParams.loadOnlineParams();
        TestUtil.waitFor(() -> OnlineParams.getPopupBean() != null);
        // One photo taken, which the offer requires.
        PrefUtils.put("shoot_photo_count", 1);
        // An unknown user: the heartbeat of onCreate stores nothing.
        PrefUtils.put("user_id", "no-such-user");
        // Shown on resume (VipLimitEvent runs the same check, but a Home left by another test
        // would take it first).
        ActivityController<HomeActivity> controller = startHome();
        View offer = controller.get().findViewById(R.id.vipLimitTimeDialogView);
        // Still hidden, because is_pro was true when Home resumed.
        assertEquals(View.GONE, offer.getVisibility());

        PrefUtils.put("is_pro", false);
        // Pause then resume reruns the offer check, now for a non-VIP.
        controller.pause().resume();
        assertEquals(View.VISIBLE, offer.getVisibility());
        // The server's image, then its countdown over it: 3600 s is 01:00:00.
        TestUtil.waitFor(() -> ((ImageView) offer.findViewById(R.id.iv_img)).getDrawable() != null);
        assertEquals("01", ((TextView) offer.findViewById(R.id.tv_hour)).getText().toString());
        // Buying opens UnlockProActivity and hides the offer at once.
        offer.findViewById(R.id.tv_buy).performClick();
        assertEquals(UnlockProActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, offer.getVisibility());

        // A second resume on the same day keeps the offer hidden.
        controller.pause().resume();
        assertEquals(View.GONE, offer.getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * Registers a back camera before Home is built, since Home opens its camera view. setup()
     * drives the activity through create, start and resume.
     */
    private static ActivityController<HomeActivity> startHome() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }
}
