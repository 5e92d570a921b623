package com.alipay.sdk.app;

import java.util.Map;
import java.util.function.Function;

/**
 * Test side of the Alipay stand-in: a test answers payV2 in place of Alipay's app; null makes it
 * answer unpaid again.
 */
public class PayTaskHook {

    public static void setWallet(Function<String, Map<String, String>> wallet) {
        PayTask.wallet = wallet == null ? null : wallet::apply;
    }
}
