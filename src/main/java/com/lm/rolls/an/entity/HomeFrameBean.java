/*
 * Plain data for one frame, looked up by frameName; the frame detail fragment shows its two
 * preview image resources and treats unlockType 1 as free.
 */
package com.lm.rolls.an.entity;

public class HomeFrameBean {
    public int frameImgId;
    public int frameType;
    public int contentWidth;
    public int contentHeight;
    public int totalWidth;
    public int totalHeight;
    public String frameName;
    public int unlockType;
    public int framePreviewId;
    public int framePreviewBigId;
    public int x;
    public int y;
}
