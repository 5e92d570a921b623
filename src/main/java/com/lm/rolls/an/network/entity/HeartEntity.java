/*
 * Response reporting the vip flag, invite count, receive month and membership expiry time.
 */
package com.lm.rolls.an.network.entity;

public class HeartEntity extends BaseEntity {

    public boolean vip;
    public int inviteNum;//邀请人数
    public String receiveMonth;
    public long expireDate;//会员到期时间
}
