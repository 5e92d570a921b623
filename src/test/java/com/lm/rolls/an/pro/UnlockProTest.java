/*
 * Robolectric tests for the unlock-pro screen, run against a local backend that TestUtil starts.
 * They cover loading the goods and the timed banner offer, paying through a stub Alipay wallet,
 * the one-time back-press offer, and the WeChat pay callback entry. setUp starts the backend and
 * clears the shared click timestamp before each test. tearDown drains pending work and clears the
 * static wallet hook, popup and countdown task, so none of them leak into the next test. Payment
 * outcomes are checked on both sides: the client's AppEnv state and the backend's answer through
 * ApiClient.
 */
package com.lm.rolls.an.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alipay.sdk.app.PayTaskHook;
import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.TestUtil;
import com.lm.rolls.an.activity.LoginActivity;
import com.lm.rolls.an.activity.UnlockProActivity;
import com.lm.rolls.an.adapter.ProPriceAdapter;
import com.lm.rolls.an.dialog.PayChoseDialog;
import com.lm.rolls.an.network.entity.GoodsListEntity;
import com.lm.rolls.an.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.api.ApiClient;
import app.api.RequestBuilder;
import app.util.AppEnv;
import app.util.OnlineParams;
import app.util.PayState;
import app.util.PrefUtils;
import app.util.bus.PayResultEvent;
import app.util.bus.RxBus;
import backend.BackendServer;
import backend.PaymentSide;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class UnlockProTest {

    @Before
    public void setUp() {
        TestUtil.startBackend();
        // AppEnv.mLastClickTime is static and outlives a test, so it is reset here to keep a
        // test's first click from counting as following a click made in an earlier test.
        AppEnv.mLastClickTime = 0;
    }

    @After
    public void tearDown() {
        // Lets ButterKnife's click debounce enable clicks again for the next test.
        TestUtil.idle();
        // The wallet hook, current popup and countdown task are all static, so a test that sets
        // them would otherwise affect every later test in the same process.
        PayTaskHook.setWallet(null);
        OnlineParams.currentPopup = null;
        MyApp.remove(OnlineParams.countdownTask);
    }

    /**
     * Builds the activity through its full lifecycle, then polls until the backend's goods list
     * has arrived. The extra 100 ms of main-looper time lets the posted UI updates run before
     * callers inspect views.
     */
    private static UnlockProActivity openWithGoods() {
        UnlockProActivity activity = Robolectric.buildActivity(UnlockProActivity.class).setup().get();
        TestUtil.waitFor(() -> !activity.mGoodsList.isEmpty());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * Asks the backend, not the client's cached state, whether the current user is VIP, so a test
     * can check that both sides agree.
     */
    private static boolean backendSaysVip() {
        return ApiClient.getInstance().queryUserPro(RequestBuilder.build(new HashMap<>())).toBlocking().first().vip;
    }

    @Test
    public void goodsSplitIntoBannerAndListBannerCountsDownEndsAndAsksLoginFirst() {
        UnlockProActivity activity = openWithGoods();

        List<String> codes = new ArrayList<>();
        for (GoodsListEntity.DataBean bean : activity.mGoodsList) {
            codes.add(bean.goodsCode);
        }
        // The list keeps the backend's order, and the limited item vip_forever_limit is kept out
        // of it and sent to the banner instead.
        assertEquals(List.of("vip_month", "vip_year", "vip_forever"), codes);
        assertEquals(3, activity.mProPriceAdapter.getItemCount());
        assertEquals("vip_forever_limit", activity.mLimitGoodsBean.goodsCode);
        assertEquals(View.VISIBLE, activity.mLimitTimeVipRL.getVisibility());
        assertEquals("48.00", activity.mVipLimitTimePriceTV.getText().toString());
        assertEquals("01:00:00", countdown(activity));
        // A price with cents keeps them.
        ProPriceAdapter.ViewHolder row = (ProPriceAdapter.ViewHolder) activity.mProRecyclerView.findViewHolderForAdapterPosition(0);
        // A stored price of 2550 renders as 25.50, so prices are held in cents. Rebinding row 0 by
        // hand shows the change without waiting for a layout pass.
        activity.mGoodsList.get(0).price = 2550;
        activity.mProPriceAdapter.onBindViewHolder(row, 0);
        assertEquals("25.50", row.tvPrice.getText().toString());

        // Advancing the paused main looper by one second fires one countdown tick, so 01:00:00
        // becomes 00:59:59.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:59:59", countdown(activity));

        // Logged out: buying the banner's offer asks for login first.
        activity.findViewById(R.id.rl_limit_time_vip).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Forcing countDown to 1 makes the next tick show zero while the banner stays visible. The
        // banner hides on the tick after that, and three more seconds leave countDown at -1, so
        // the timer stops there.
        activity.mLimitGoodsBean.countDown = 1;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:00:00", countdown(activity));
        assertEquals(View.VISIBLE, activity.mLimitTimeVipRL.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.mLimitTimeVipRL.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(-1, activity.mLimitGoodsBean.countDown);
    }

    private static String countdown(UnlockProActivity activity) {
        return activity.mHourTV.getText() + ":" + activity.mMinuteTV.getText() + ":" + activity.mSecondTV.getText();
    }

    @Test
    public void payWeChatMissingAlipayUnpaidThenPaidMakesTheUserVipThroughTheBackend() {
        Map<String, Object> login = new HashMap<>();
        login.put("platform", "QQ");
        login.put("uid", UUID.randomUUID().toString());
        // A random QQ uid gives each run a fresh non-VIP user. Its id is stored under user_id,
        // where the app looks for the logged-in user.
        PrefUtils.put("user_id", ApiClient.getInstance().login(RequestBuilder.build(login)).toBlocking().first().data.userId);
        UnlockProActivity activity = openWithGoods();

        // Row 1 holds vip_year, and clicking it opens the pay dialog bound to that goods code.
        activity.mProRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item).performClick();
        PayChoseDialog dialog = activity.mPayChoseDialog;
        assertTrue(dialog.isShowing());
        assertEquals("vip_year", dialog.goodsCode);

        // WeChat is the default choice, and it is not installed here.
        dialog.findViewById(R.id.tv_confirm_pay).performClick();
        assertEquals(activity.getString(R.string.app_non_install), ShadowToast.getTextOfLatestToast());

        TestUtil.idle();
        dialog.findViewById(R.id.ll_ali).performClick();
        TestUtil.idle();
        // Alipay answers unpaid (user cancelled) for the backend's order.
        String[] unpaid = new String[1];
        // The stub wallet reads the backend's order number out of the order string, parsed as a
        // URL query. It answers 6001 without paying, so the order stays unpaid on the server.
        PayTaskHook.setWallet(orderInfo -> {
            unpaid[0] = Uri.parse("http://pay/?" + orderInfo).getQueryParameter("out_trade_no");
            return Map.of("resultStatus", "6001");
        });
        dialog.findViewById(R.id.tv_confirm_pay).performClick();
        String fail = activity.getString(R.string.pay_fail);
        TestUtil.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // Extra looper time lets any work that follows the failure toast finish before the test
        // checks that neither side grants VIP.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(AppEnv.isVip());
        assertFalse(backendSaysVip());
        // A client that reports the unpaid order anyway is refused.
        PayState.orderId = unpaid[0];
        RxBus.getInstance().post(new PayResultEvent(2, "9000"));
        TestUtil.waitFor(() -> "order not paid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppEnv.isVip());
        assertFalse(backendSaysVip());

        // Alipay answers paid: its payment side marks the order paid under Alipay's trade number.
        BackendServer backend = TestUtil.startBackend();
        PayTaskHook.setWallet(orderInfo -> {
            String orderId = Uri.parse("http://pay/?" + orderInfo).getQueryParameter("out_trade_no");
            PaymentSide.markPaid(backend, orderId, "ali-" + orderId);
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            // The result JSON carries the same order number and ali- trade number that markPaid
            // recorded, so the app reports an order the backend already holds as paid.
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + orderId
                    + "\",\"trade_no\":\"ali-" + orderId + "\"}}");
            return result;
        });
        dialog.findViewById(R.id.tv_confirm_pay).performClick();
        TestUtil.waitFor(AppEnv::isVip);
        assertTrue(backendSaysVip());
        // The same report again is credited once only.
        long expiry = ApiClient.getInstance().heartbeat(RequestBuilder.build(new HashMap<>())).toBlocking().first().expireDate;
        RxBus.getInstance().post(new PayResultEvent(2, "9000"));
        TestUtil.waitFor(() -> "order already credited".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expiry, ApiClient.getInstance().heartbeat(RequestBuilder.build(new HashMap<>())).toBlocking().first().expireDate);
        // Once the user is VIP, the pay dialog is closed and both the price list and the banner
        // are hidden.
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.mProRecyclerView.getVisibility());
        assertEquals(View.GONE, activity.mLimitTimeVipRL.getVisibility());
    }

    @Test
    public void backPressOfferIsShownOncePerProcess() {
        // The flag is static on MyApp, so an earlier test in the same process may already have set
        // it.
        MyApp.mIsShowedBackVipLimitTimeDialogView = false;
        // The offer comes from the backend's online params.
        OnlineParams.loadOnlineParams();
        // The popup bean comes from the online params loaded asynchronously above, so the test
        // waits for it before opening any activity.
        TestUtil.waitFor(() -> OnlineParams.getPopupBean() != null);

        UnlockProActivity first = Robolectric.buildActivity(UnlockProActivity.class).setup().get();
        // The first back press shows the offer view instead of finishing, and only closing the
        // offer finishes the activity.
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, first.mBackVipLimitTimeDialogView.getVisibility());
        assertFalse(first.isFinishing());
        first.mBackVipLimitTimeDialogView.closeLayout.performClick();
        assertTrue(first.isFinishing());

        TestUtil.idle();
        // A second activity in the same process finishes straight away on the title-bar back
        // button, and its offer view stays hidden.
        UnlockProActivity second = Robolectric.buildActivity(UnlockProActivity.class).setup().get();
        second.findViewById(R.id.rl_back).performClick();
        assertTrue(second.isFinishing());
        assertEquals(View.GONE, second.mBackVipLimitTimeDialogView.getVisibility());
    }

    @Test
    public void weChatPayAnswerIsPostedAsPayResultAndTheEntryCloses() {
        List<PayResultEvent> events = new ArrayList<>();
        // Collects every PayResultEvent posted on the shared bus. The subscription is dropped at
        // the end so later tests are not affected.
        Subscription subscription = RxBus.getInstance().toObservable(PayResultEvent.class).subscribe(events::add);
        PayResp resp = new PayResp();
        // errCode -2 reaches the event unchanged as the code string "-2".
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // As WeChat delivers it: the SDK's token and checksum, then the response.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);

        // Only create() runs, and handling the intent there is enough to post exactly one event
        // and finish the entry activity. The event carries payType 1, while the Alipay path in the
        // test above posts 2.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).payType);
        assertEquals("-2", events.get(0).code);
        assertTrue(entry.isFinishing());
        subscription.unsubscribe();
    }
}
