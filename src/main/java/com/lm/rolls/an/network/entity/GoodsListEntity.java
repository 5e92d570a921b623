/*
 * Response holding a list of goods entries, each with code, name, module, image, type, current and
 * original price, a time-limit flag, a countdown and a time-limit type.
 */
package com.lm.rolls.an.network.entity;

import java.util.List;

public class GoodsListEntity extends BaseEntity {

    public List<DataBean> list;

    public static class DataBean {
        public String goodsCode;
        public String goodsName;
        public String goodsModule;
        public String goodsImg;
        public String goodsType;
        public int price;
        public int originPrice;
        public int isTimeLimit;
        public int countDown;
        public String timeLimitType;
    }
}
