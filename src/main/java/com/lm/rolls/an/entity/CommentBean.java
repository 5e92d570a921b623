/*
 * Plain holder for one comment; isPro is a boxed Boolean and may be null.
 */
package com.lm.rolls.an.entity;

public class CommentBean {

    public int photo;
    public String name;
    public Boolean isPro;
    public String message;

    public CommentBean() {
    }
}
