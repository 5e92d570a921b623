/*
 * Response carrying the logged-in user's id, name, avatar image, creation time and vip flag.
 */
package com.lm.rolls.an.network.entity;

public class LoginEntity extends BaseEntity {

    public DataBean data;

    public class DataBean {
        public String userId;
        public boolean vip;
        public String userName;
        public long createTime;
        public String userImg;
    }
}
