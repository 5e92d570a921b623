/*
 * Plain holder of two int ids, starId and starnumId.
 */
package com.lm.rolls.an.entity;

public class ProStarsBean {

    public int starId;
    public int starnumId;
}
