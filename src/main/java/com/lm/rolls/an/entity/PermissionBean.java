/*
 * Plain holder of an image id, a name and a description.
 */
package com.lm.rolls.an.entity;

public class PermissionBean {

    public int resImgId;
    public String name;
    public String desc;

}
