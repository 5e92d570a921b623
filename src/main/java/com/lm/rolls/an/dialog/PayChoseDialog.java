/*
 * A purchase dialog in which the user picks WeChat Pay (payType 0) or Alipay (any other value) and
 * then confirms. Confirming sends the goods fields set by setGoodsInfo to the server, which
 * returns order parameters. Those parameters go to the chosen payment SDK. Results are written to
 * the static PayState fields payChannel, orderId and goodsCode, and the Alipay outcome is also
 * posted on RxBus as a PayResultEvent. Views are bound in onCreate, so setGoodsInfo must run after
 * the dialog has been shown. payType starts at 0, so WeChat is the default until Alipay is tapped.
 */
package com.lm.rolls.an.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.dialog.LoadingDialogs;
import app.api.ApiClient;
import app.api.RequestBuilder;
import app.util.AppEnv;
import app.util.LogUtils;
import app.util.PayState;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.util.bus.PayResultEvent;
import app.util.bus.RxBus;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.network.entity.WXPayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChoseDialog extends Dialog {

    /**
     * Kept as an Activity because the loading dialog, the install check and Alipay's PayTask all
     * take it.
     */
    public Activity activity;

    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_price)
    public TextView tvPrice;
    @BindView(R.id.rl_chose_wx)
    public RelativeLayout rlChoseWX;
    @BindView(R.id.iv_chose_wx)
    public ImageView ivChoseWX;
    @BindView(R.id.rl_chose_ali)
    public RelativeLayout rlChoseAli;
    @BindView(R.id.iv_chose_ali)
    public ImageView ivChoseAli;

    public int payType;
    public String goodsName;
    public String goodsCode;
    public String goodsType;
    /**
     * An integer amount that setGoodsInfo divides by 100 for display and that is sent unchanged as
     * payPrice.
     */
    public int payPrice;

    public PayChoseDialog(@NonNull Activity context) {
        super(context, R.style.commonDialogStyle);
        activity = context;
    }

    @OnClick({R.id.rl_close, R.id.ll_wx, R.id.ll_ali, R.id.tv_confirm_pay})
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.rl_close:
                dismiss();
                break;
            case R.id.ll_wx:
                selectPayType(0);
                break;
            case R.id.ll_ali:
                selectPayType(1);
                break;
            case R.id.tv_confirm_pay:
                onConfirmPay();
                break;
        }
    }


    /**
     * When the user is not logged in, the click is silently ignored. Otherwise the analytics event
     * fires after either branch, including when WeChat is missing and no request was made.
     */
    private void onConfirmPay() {
        if (AppEnv.isLoggedIn()) {
            if (payType == 0) {
                // Checks that WeChat is installed before contacting the server, so a missing app
                // costs only a toast.
                boolean isInstall = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
                if (isInstall) {
                    startWxPay();
                } else {
                    ToastUtils.show(R.string.app_non_install);
                }
            } else {
                startAliPay();
            }
            MobclickAgent.onEvent(getContext(), "click_confirm_pay");
        }
    }

    private void startAliPay() {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsCode", goodsCode);
        map.put("goodsName", goodsName);
        map.put("goodsType", goodsType);
        map.put("payPrice", payPrice);

        // The loading dialog is dismissed in both the success and the error callback, so it never
        // outlives the request.
        Dialog dialog = LoadingDialogs.showLoadingWithFlag(activity, false);
        // The request runs on the IO scheduler and the callbacks run on the main thread, which the
        // toasts and dialog.dismiss require.
        ApiClient.getInstance().requestAliPay(RequestBuilder.build(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aliPayEntity -> {
                    dialog.dismiss();
                    // A busCode of "0" means the server produced an order string. Any other code
                    // shows busMsg only when it is non-empty.
                    if (TextUtils.equals("0", aliPayEntity.busCode)) {
                        if (!TextUtils.isEmpty(aliPayEntity.param)) {
                            doAliPay(aliPayEntity.param);
                        } else {
                            ToastUtils.show("ali param is empty");
                        }
                    } else {
                        if (!TextUtils.isEmpty(aliPayEntity.busMsg)) {
                            ToastUtils.show(aliPayEntity.busMsg);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    dialog.dismiss();
                    // On a network or parse failure the user sees no message; any pending toast is
                    // cancelled and the error is only logged.
                    ToastUtils.cancelToast();
                    LogUtils.log("aliPay error:" + throwable);
                });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a worker thread and its result is
     * posted back to the main thread through MyApp.post.
     */
    private void doAliPay(final String orderInfo) {
        ThreadUtils.execute(() -> {
            PayTask alipay = new PayTask(activity);
            // The second argument asks the Alipay SDK to show its own loading indicator.
            Map<String, String> result = alipay.payV2(orderInfo, true);

            MyApp.post(() -> {
                String aliResult = result.get("result");
                String resultStatus = result.get("resultStatus");

                LogUtils.log("aliPay resultStatus=" + resultStatus + ",info=" + aliResult);
                PayState.payChannel = "ali";
                // The trade number is saved before the status is checked, so it is stored for a
                // failed payment too if the result JSON contains one.
                saveTradeNo(aliResult);

                // "9000" is Alipay's status for a successful payment; every other status,
                // including a user cancel, shows the failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.show(R.string.pay_success);
                    MobclickAgent.onEvent(getContext(), "pay_success");
                } else {
                    ToastUtils.show(R.string.pay_fail);
                }

                // The raw resultStatus is forwarded whatever the outcome, so subscribers make
                // their own success decision.
                RxBus.getInstance().post(new PayResultEvent(2, resultStatus));
            });
        });
    }

    /**
     * Reads alipay_trade_app_pay_response.trade_no from the result JSON. A null or empty result is
     * skipped, and malformed JSON or a missing key is only logged, so PayState.orderId keeps its
     * previous value.
     */
    private void saveTradeNo(String aliResult) {
        if (!TextUtils.isEmpty(aliResult)) {
            try {
                JSONObject json = new JSONObject(aliResult);
                JSONObject response = json.getJSONObject("alipay_trade_app_pay_response");
                PayState.orderId = response.getString("trade_no");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log("getOrderId error: " + e);
            }
        }
    }

    private void startWxPay() {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsCode", goodsCode);
        map.put("goodsName", goodsName);
        map.put("goodsType", goodsType);
        map.put("payPrice", payPrice);

        Dialog dialog = LoadingDialogs.showLoadingWithFlag(activity, false);
        ApiClient.getInstance().requestWxPay(RequestBuilder.build(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wxPayEntity -> {
                    dialog.dismiss();
                    // Unlike the Alipay response, this one nests busCode and param inside data, so
                    // data must be non-null before it is read.
                    if (wxPayEntity.data != null && TextUtils.equals("0", wxPayEntity.data.busCode)) {
                        if (!TextUtils.isEmpty(wxPayEntity.data.param)) {
                            try {
                                // param is a JSON string whose seven keys are copied into the
                                // entity. If any key is missing, getString throws, only the stack
                                // trace is printed, and no request reaches WeChat.
                                JSONObject jsonObject = new JSONObject(wxPayEntity.data.param);
                                wxPayEntity.data.app = jsonObject.getString("app");
                                wxPayEntity.data.partner = jsonObject.getString("partner");
                                wxPayEntity.data.prepay = jsonObject.getString("prepay");
                                wxPayEntity.data.pkg = jsonObject.getString("pkg");
                                wxPayEntity.data.nonce = jsonObject.getString("nonce");
                                wxPayEntity.data.timestamp = jsonObject.getString("timestamp");
                                wxPayEntity.data.sign = jsonObject.getString("sign");

                                sendWxPayRequest(wxPayEntity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // busCode was "0" but param is empty, so the nested message is shown
                            // instead of starting a payment.
                            if (!TextUtils.isEmpty(wxPayEntity.data.busMsg)) {
                                ToastUtils.show(wxPayEntity.data.busMsg);
                            }
                        }
                    } else {
                        // The top-level busMsg takes precedence, and data.busMsg is the fallback.
                        if (!TextUtils.isEmpty(wxPayEntity.busMsg)) {
                            ToastUtils.show(wxPayEntity.busMsg);
                        } else if (wxPayEntity.data != null && !TextUtils.isEmpty(wxPayEntity.data.busMsg)) {
                            ToastUtils.show(wxPayEntity.data.busMsg);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.cancelToast();
                    LogUtils.log("wxPay error:" + throwable);
                });
    }

    private void sendWxPayRequest(WXPayEntity wxPayEntity) {
        // The app id must be registered with this API instance before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), null);
        api.registerApp("YOUR_WX_APP_ID");

        PayReq req = new PayReq();
        req.appId = wxPayEntity.data.app;
        req.partnerId = wxPayEntity.data.partner;
        req.prepayId = wxPayEntity.data.prepay;
        req.packageValue = wxPayEntity.data.pkg;
        req.nonceStr = wxPayEntity.data.nonce;
        req.timeStamp = wxPayEntity.data.timestamp;
        req.sign = wxPayEntity.data.sign;
        api.sendReq(req);

        // PayState is filled right after the request is handed to WeChat. The prepay id stands in
        // as the order id, and no payment result is handled in this method.
        PayState.orderId = req.prepayId;
        PayState.payChannel = "wx";
        LogUtils.log("wx_sendReq");
    }

    /**
     * Re-tapping the already chosen method returns early. Otherwise the enabled background and
     * check icon move to the chosen row, and the other row is greyed and its icon hidden.
     */
    private void selectPayType(int payType) {
        if (this.payType == payType) {
            return;
        }
        this.payType = payType;

        if (payType == 0) {
            rlChoseWX.setBackgroundResource(R.drawable.shape_chose_enable_bg);
            ivChoseWX.setVisibility(View.VISIBLE);
            rlChoseAli.setBackgroundResource(R.drawable.shape_chose_unable_bg);
            ivChoseAli.setVisibility(View.GONE);
        } else {
            rlChoseWX.setBackgroundResource(R.drawable.shape_chose_unable_bg);
            ivChoseWX.setVisibility(View.GONE);
            rlChoseAli.setBackgroundResource(R.drawable.shape_chose_enable_bg);
            ivChoseAli.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The price is shown via integer division, so payPrice 1999 formats as 19 and any remainder is
     * dropped. The goods code is also copied into PayState.
     */
    public void setGoodsInfo(String goodsName, int payPrice, String goodsCode, String goodsType) {
        this.goodsName = goodsName;
        this.goodsCode = goodsCode;
        this.goodsType = goodsType;
        this.payPrice = payPrice;

        tvName.setText(goodsName);
        tvPrice.setText(String.format(getContext().getString(R.string.pro_lifetime_price), payPrice / 100));

        PayState.goodsCode = goodsCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_chose);
        ButterKnife.bind(this);

        // Only outside taps are blocked; the back key can still cancel the dialog because
        // setCancelable is left unchanged.
        setCanceledOnTouchOutside(false);
    }

}
