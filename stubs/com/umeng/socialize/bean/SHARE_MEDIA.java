// Stands in for Umeng share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA), which no
// registry serves: the platforms the app signs in and shares with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
