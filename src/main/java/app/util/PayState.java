package app.util;

/**
 * The order being paid: the goods chosen in PayChoseDialog, the order id and the channel ("wx" or
 * "ali"). PayHelper reports them to the backend once the payment succeeds.
 */
public class PayState {

    public static String goodsCode;
    public static String orderId;
    public static String payChannel;
}
