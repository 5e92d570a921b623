package com.lm.rolls.an.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.util.LogUtils;
import app.util.bus.PayResultEvent;
import app.util.bus.RxBus;

import com.lm.rolls.an.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：WeChat opens this screen with the pay result. It posts PayResultEvent(1, errCode)
 * ("0" is paid) and closes. It has no layout of its own.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public IWXAPI mWXApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Opened without a WeChat answer: nothing to show.
        if (!mWXApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.log("wx onResp errCode=" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RxBus.getInstance().post(new PayResultEvent(1, String.valueOf(resp.errCode)));
        }
        finish();
    }
}
