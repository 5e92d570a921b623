/*
 * Plain data for one filter reel; the reel detail fragment reads its id fields as image and string
 * resources.
 */
package com.lm.rolls.an.entity;

public class HomeFilterBean {
    public int reelId;
    public String reelModel;
    public int unlockType;
    public int unlockTypeId;
    public int reelNameId;
    public int reelDescId;
    public String filterUri;
    public int imgId;
    public int reelIdBig;
    public int bigImgId;
}
