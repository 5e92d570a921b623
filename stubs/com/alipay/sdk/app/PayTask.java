// Stands in for Alipay's app-payment SDK (billing), which no registry serves. Alipay's app is not
// here, so every payment answers unpaid: resultStatus "6001" (user cancelled), empty result and
// memo. Only a test class in this package (under src/test/java) can set the wallet hook to make
// it answer paid; production code has no way to.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Test hook: answers a payment in place of Alipay's app. */
    interface Wallet {
        Map<String, String> pay(String orderInfo);
    }

    static Wallet wallet;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Wallet w = wallet;
        if (w != null) {
            return w.pay(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
