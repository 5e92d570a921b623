/*
 * Sends the stored PayState order with the common fields to the pay report endpoint off the main
 * thread. It calls back on the main thread only when the backend accepts the report.
 */
package app.common.lib.core.util;

import android.text.TextUtils;

import app.api.ApiClient;
import app.api.RequestBuilder;
import app.util.LogUtils;
import app.util.PayState;
import app.util.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功后：把已付的订单（PayState）报给后台，后台把会员记到用户身上。Only the backend's answer
 * makes the user VIP: once the report is recorded, onReported queries the pro state.
 */
public class PayHelper {

    public static void onPaySuccess(Runnable onReported) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", PayState.orderId);
        map.put("goodsCode", PayState.goodsCode);
        map.put("payChannel", PayState.payChannel);
        ApiClient.getInstance().reportPay(RequestBuilder.build(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // A busCode of "0" means the report was recorded. Any other code shows the
                    // server's message if there is one, and onReported is not run.
                    if (TextUtils.equals("0", entity.busCode)) {
                        onReported.run();
                    } else if (!TextUtils.isEmpty(entity.busMsg)) {
                        ToastUtils.show(entity.busMsg);
                    }
                }, throwable -> {
                    // A failed request only shows a toast and logs the error; nothing here retries
                    // the report.
                    ToastUtils.showNetworkError();
                    LogUtils.log("reportPay error:" + throwable);
                });
    }
}
