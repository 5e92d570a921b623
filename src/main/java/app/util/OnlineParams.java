/*
 * Holds server-sent online parameters and a promotional popup with its countdown, all as static
 * state. loadOnlineParams fetches on an IO thread. On busCode "0" it merges key/value pairs into
 * onlineParams, sets the popup through handlePopup and stores jump locations, all on the main
 * thread. The is* and get* accessors read onlineParams, so they give false or null until a load
 * succeeds. handlePopup restores a same-day countdown from preferences and starts countdownTask,
 * which lowers the popup's countdown by one each second.
 */
package app.util;

import android.text.TextUtils;

import app.api.ApiClient;
import app.api.RequestBuilder;
import app.util.bus.RxBus;
import app.util.bus.VipLimitEvent;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.network.entity.KeyValueEntity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineParams {
    public static final String KEY_CHECKING_CHANNEL = "checking_channel";
    public static final String KEY_CHECKING_VERSION = "checking_version";
    public static final String KEY_INVITE_SWITCH = "invite_switch";
    public static final String KEY_INVITE_TITLE = "invite_title";
    public static final String KEY_INVITE_DESC = "invite_desc";
    public static final String KEY_SHOW_LIMIT_TIME = "show_limit_time";
    public static final String KEY_FEEDBACK_HIDDEN = "feedback_hidden";
    public static final String KEY_VIVO_MODE = "vivo_mode";
    public static KeyValueEntity.PopupBean currentPopup;
    public static List<KeyValueEntity.JumpLocBean> jumpLocations;
    public static Map<String, String> onlineParams = new HashMap<>();
    public static KeyValueEntity.PopupBean getPopup() {
        return currentPopup;
    }
    // 每秒递减弹窗倒计时，直到为 0
    public static Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Assumes currentPopup is non-null when it runs; handlePopup removes the task whenever
            // the popup becomes null.
            if(getPopup().countdown == 0) {
                // Stops rescheduling at 0; e.g. a countdown of 3 ticks three more times and
                // reaches 0 about three seconds later.
                return;
            }
            getPopup().countdown--;
            MyApp.postDelay(countdownTask, 1000);
        }
    };

    public static void startCountdown() {
        // Removing first keeps at most one scheduled chain, so repeated calls do not speed up the
        // countdown.
        MyApp.remove(countdownTask);
        if(currentPopup != null && currentPopup.countdown > 0) {
            MyApp.postDelay(countdownTask, 1000);
        }
    }

    public static String getInviteDesc() {
        return onlineParams.get(KEY_INVITE_DESC);
    }

    public static String getInviteTitle() {
        return onlineParams.get(KEY_INVITE_TITLE);
    }

    public static KeyValueEntity.PopupBean getPopupBean () {
        return currentPopup;
    }
    public static boolean isCheckingChannelValid() {
        String str = onlineParams.get(KEY_CHECKING_CHANNEL);
        if(TextUtils.isEmpty(str)) {
            return false;
        }
        // The channel must appear anywhere in the stored value as a substring, and the version
        // must also match.
        return str.contains(AppEnv.getChannel())
                && isCheckingVersionValid();
    }
    public static boolean isCheckingVersionValid() {
        String version = onlineParams.get(KEY_CHECKING_VERSION);
        // Compares against the version code as decimal text, e.g. "120" matches code 120; a
        // missing key gives false.
        if(TextUtils.equals(version, ""+AppEnv.getVersionCode())) {
            return true;
        }
        return false;
    }
    public static boolean isInviteEnabled() {
        // These flags are on only for the exact string "1"; absent keys or any other value read as
        // false.
        return TextUtils.equals("1", onlineParams.get(KEY_INVITE_SWITCH));
    }
    public static boolean isShowLimitTime() {
        if (TextUtils.equals("1", onlineParams.get(KEY_SHOW_LIMIT_TIME))) {
            return true;
        }
        return false;
    }
    public static boolean isFeedbackHidden() {
        if (TextUtils.equals("1", onlineParams.get(KEY_FEEDBACK_HIDDEN))) {
            return true;
        }
        return false;
    }
    public static boolean isVivoMode() {
        if (TextUtils.equals("1", onlineParams.get(KEY_VIVO_MODE))) {
            return true;
        }
        return false;
    }

    public static void loadOnlineParams() {
        Map<String, String> newParams = new HashMap<>();
        ApiClient.getInstance()
                .getOnlineParams(RequestBuilder.build(newParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((KeyValueEntity entity) -> {
                    // busCode "0" marks success; any other code leaves the previous parameters,
                    // popup and jump locations untouched.
                    if (TextUtils.equals("0", entity.busCode)) {
                        storeOnlineParams(entity);
                        handlePopup(entity);
                        jumpLocations = entity.jumpLocList;
                    } else {
                        LogUtils.log("busCode=" + entity.busCode + ", busMsg=" + entity.busMsg);
                    }
                }, (Throwable throwable) -> {
                    throwable.printStackTrace();
                    LogUtils.log("loadOnlineParam error:" + throwable);
                });
    }

    public static void storeOnlineParams(KeyValueEntity data) {
        if(onlineParams == null) {
            onlineParams = new HashMap<>();
        }
        if(data.onlineParamList == null
                || data.onlineParamList.size() <= 0) {
            return;
        }
        // Entries are merged over existing ones, so keys missing from a new response keep their
        // old values and a repeated key keeps the last value.
        for(KeyValueEntity.DataBean bean: data.onlineParamList) {
            if(bean != null) {
                onlineParams.put(bean.key, bean.value);
            }
        }
    }
    public static void handlePopup(KeyValueEntity data) {
        // A response without a popup clears currentPopup and stops the countdown.
        currentPopup = data.popup;
        if(currentPopup == null) {
            MyApp.remove(countdownTask);
            return;
        }
        long lastRecordTime = PrefUtils.getLong("last_record_vip_limit_time_time");
        boolean lastIsToday = DateUtils.isToday(lastRecordTime);
        // On a same-day reload, the saved remaining seconds minus the time since the record
        // replace the server value; e.g. 600 s saved and 120 s elapsed gives 480, and a negative
        // result stops the countdown from starting.
        if(lastIsToday) {
            long remainCountdownTime = PrefUtils.getInt("vip_limit_time_discount_time");
            // 减去可能退出重进应用的时间，或者解锁期间经过的时间
            long leaveDuration = (System.currentTimeMillis() - lastRecordTime)/1000;
            long recount = remainCountdownTime - (leaveDuration);
            currentPopup.countdown = (int) recount;
        } else {
            // The first load of a day records the server countdown and the current time, and only
            // when the countdown is positive.
            if(currentPopup.countdown > 0) {
                // 记录服务端下发的当日倒计时时间
                PrefUtils.put("vip_limit_time_discount_time",
                        currentPopup.countdown);
                PrefUtils.put("last_record_vip_limit_time_time",
                        System.currentTimeMillis());
            }
        }
        // Countdowns of zero or less neither tick nor post the event.
        if(currentPopup.countdown > 0) {
            OnlineParams.startCountdown();
            RxBus.getInstance().post(new VipLimitEvent());
        }
    }
}
