/*
 * Runs a heartbeat every five minutes between register and unregister. Each beat asks the server
 * for the user's state. A busCode "0" answer stores the pro flag and the expiry in the prefs,
 * posts VipStateEvent, and shows a dialog when the invite count has grown.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import app.api.ApiClient;
import app.api.RequestBuilder;
import app.util.bus.RxBus;
import app.util.bus.VipStateEvent;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.dialog.InviteSuccessDialog;
import com.lm.rolls.an.network.entity.HeartEntity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Heartbeat while Home lives: syncs is_pro and expire_time from the server and tells the user
 * about new invites.
 */
public class ReportManager {
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long HEART_INTERVAL = 5 * 60 * 1000;

    // 每 5 分钟一次心跳
    public static Runnable heartTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposting itself after each beat keeps the loop going until unregister removes the
            // pending task.
            MyApp.postDelay(heartTask, HEART_INTERVAL);
        }
    };

    public static void register() {
        // Any pending beat is removed before the immediate run, so a repeated register restarts
        // the chain.
        MyApp.remove(heartTask);
        heartTask.run();
    }

    public static void unregister() {
        MyApp.remove(heartTask);
    }

    public static void refresh() {
        // The request runs on an io thread and the answer is handled on the main thread, where the
        // dialog can be shown.
        ApiClient.getInstance()
                .heartbeat(RequestBuilder.build(new HashMap<String, Object>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((HeartEntity entity) -> {
                    // Only a busCode "0" answer is stored.
                    if (TextUtils.equals("0", entity.busCode)) {
                        PrefUtils.put("is_pro", entity.vip);
                        PrefUtils.put("expire_time", entity.expireDate);
                        RxBus.getInstance().post(new VipStateEvent());
                        showInvite(entity);
                    } else {
                        LogUtils.log("busCode=" + entity.busCode + ", busMsg=" + entity.busMsg);
                    }
                }, (Throwable throwable) -> LogUtils.log("heartbeat error:" + throwable));
    }

    private static void showInvite(HeartEntity entity) {
        // 邀请人数增加时提示
        if (entity.inviteNum <= PrefUtils.getInt("last_invite_num")) {
            return;
        }
        // The new count is stored even when no activity can show the dialog, so that increase is
        // not announced again.
        PrefUtils.put("last_invite_num", entity.inviteNum);
        Activity activity = AppLifecycleTracker.currentActivity == null
                ? null : AppLifecycleTracker.currentActivity.get();
        if (activity != null && !activity.isFinishing()) {
            InviteSuccessDialog dialog = new InviteSuccessDialog(activity);
            dialog.show();
            dialog.showInvite(entity.inviteNum, entity.receiveMonth);
        }
    }
}
