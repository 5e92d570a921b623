/*
 * Plain holder for a watermark's id, on/off switch, text, color and size.
 */
package com.lm.rolls.an.entity;

public class WatermarkBean {

    public int watermarkId;
    public boolean markSwitch;

    public String text;
    public int textType;
    public int color;
    public float textSize;
}
