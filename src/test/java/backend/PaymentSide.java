package backend;

/**
 * Test side of the backend stand-in: the payment side (a test's Alipay wallet or WeChat answer)
 * marks an order paid under its own transaction number. Nothing outside the tests can.
 */
public class PaymentSide {

    public static void markPaid(BackendServer backend, String orderId, String tradeNo) {
        backend.markPaid(orderId, tradeNo);
    }
}
