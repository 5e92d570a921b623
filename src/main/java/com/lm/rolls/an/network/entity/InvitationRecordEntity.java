/*
 * Response listing invitation records, each an invite id with a creation time.
 */
package com.lm.rolls.an.network.entity;

import java.util.List;

public class InvitationRecordEntity extends BaseEntity {

    public List<DataBean> list;

    public static class DataBean {
        public String inviteId;
        public long createTime;
    }
}
