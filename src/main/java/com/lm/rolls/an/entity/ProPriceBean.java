/*
 * Plain holder for one purchase option: type, goods code, name resource and int prices.
 */
package com.lm.rolls.an.entity;

public class ProPriceBean {


    public int type;
    public String goodsCode;
    public int nameResId;
    public int price;
    public int originalPrice;

}
