package app.common.lib.core.util;

import android.text.TextUtils;

import app.api.ApiClient;
import app.api.RequestBuilder;
import app.util.LogUtils;
import app.util.PayState;
import app.util.PrefUtils;
import app.util.ToastUtils;
import app.util.bus.RxBus;
import app.util.bus.VipStateEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功后：把已付的订单（PayState）报给后台，后台把会员记到用户身上。Only the backend's answer
 * makes the user VIP: after the report the pro state is queried and saved, and VipStateEvent
 * updates every screen.
 */
public class PayHelper {

    public static void onPaySuccess() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", PayState.orderId);
        map.put("goodsCode", PayState.goodsCode);
        map.put("payChannel", PayState.payChannel);
        ApiClient.getInstance().reportPay(RequestBuilder.build(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (TextUtils.equals("0", entity.busCode)) {
                        queryUserPro();
                    } else if (!TextUtils.isEmpty(entity.busMsg)) {
                        ToastUtils.show(entity.busMsg);
                    }
                }, throwable -> {
                    ToastUtils.showNetworkError();
                    LogUtils.log("reportPay error:" + throwable);
                });
    }

    private static void queryUserPro() {
        ApiClient.getInstance().queryUserPro(RequestBuilder.build(new HashMap<>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (TextUtils.equals("0", entity.busCode)) {
                        PrefUtils.put("is_pro", entity.vip);
                        RxBus.getInstance().post(new VipStateEvent());
                    }
                }, throwable -> LogUtils.log("queryUserPro error:" + throwable));
    }
}
