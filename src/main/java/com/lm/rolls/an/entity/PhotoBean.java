/*
 * Pairs a photo file path with a selection flag that defaults to false.
 */
package com.lm.rolls.an.entity;

public class PhotoBean {

    public String filePath;
    public boolean isSelect;
}
