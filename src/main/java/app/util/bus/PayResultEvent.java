package app.util.bus;

/**
 * The result of a payment: payType 1 WeChat (code "0" is paid), 2 Alipay (code "9000" is paid).
 */
public class PayResultEvent {
    public int payType;
    public String code;

    public PayResultEvent(int payType, String code) {
        this.payType = payType;
        this.code = code;
    }
}
