/*
 * Response carrying only a vip flag beside the base response codes.
 */
package com.lm.rolls.an.network.entity;

public class QueryProEntity extends BaseEntity {

    public boolean vip;
}
