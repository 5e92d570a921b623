package com.lm.rolls.an.network.entity;

/**
 * Common return and feedback codes that every entity in this package inherits.
 */
public class BaseEntity {
    public String reCode;//返回码
    public String reMsg;//返回信息
    public String busCode;//反馈码
    public String busMsg;//反馈信息
}
