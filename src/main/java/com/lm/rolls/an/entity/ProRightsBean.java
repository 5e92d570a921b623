/*
 * Plain holder pairing a title id with an image id.
 */
package com.lm.rolls.an.entity;

public class ProRightsBean {

    public int titleId;
    public int imgId;
}
