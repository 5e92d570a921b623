/*
 * Response carrying one extra string, param, beside the base response codes.
 */
package com.lm.rolls.an.network.entity;

public class AliPayEntity extends BaseEntity {
    public String param;
}
