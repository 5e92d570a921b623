/*
 * Response whose data object carries payment request fields: timestamp, app, nonce, sign, prepay,
 * partner, pkg and param, plus its own busCode and busMsg.
 */
package com.lm.rolls.an.network.entity;

public class WXPayEntity extends BaseEntity{

    public DataBean data;

    public static class DataBean {
        public String timestamp;
        public String app;
        public String nonce;
        public String sign;
        public String prepay;
        public String partner;
        public String busCode;
        public String busMsg;
        public String pkg;
        public String param;
    }
}
