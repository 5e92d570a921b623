/*
 * Pairs a photo Uri with a selection flag that defaults to false.
 */
package com.lm.rolls.an.entity;

import android.net.Uri;

public class PhotoUriBean {
    public Uri filePath;
    public boolean isSelect;
}
