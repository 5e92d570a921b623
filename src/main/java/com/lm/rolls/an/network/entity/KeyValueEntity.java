/*
 * Response bundling online parameters as key/value pairs, one popup description and lists of jump
 * entries grouped by show location. PopupBean, TimeBean and ButtonPos together describe the
 * limited-time popup that HomeVipLimitTimeDialogView lays out over its image, choosing img or
 * proImg and formatting the countdown with fontSize and fontColor.
 */
package com.lm.rolls.an.network.entity;

import java.util.List;

public class KeyValueEntity extends BaseEntity {
    public List<DataBean> onlineParamList;
    public PopupBean popup;
    public List<JumpLocBean> jumpLocList;

    public static class DataBean {
        public String key;
        public String value;
    }

    public static class PopupBean {

        public String img;
        public TimeBean timePos;
        public ButtonPos btnPos;
        public String proImg;
        public int countdown;
        public String btnText;
    }

    public static class TimeBean {

        public ButtonPos hour;
        public ButtonPos minute;
        public ButtonPos second;
        public String fontColor;
        public int fontSize;
    }

    /**
     * x, y, w and h are in the pixel space of the popup's source bitmap;
     * HomeVipLimitTimeDialogView scales them to the displayed image size.
     */
    public static class ButtonPos {

        public float x;
        public float y;
        public float w;
        public float h;
    }

    public static class JumpLocBean {

        public String showLoc;
        public List<JumpListBean> jumpList;

        public static class JumpListBean {

            public String img;
            public String title;
            public String smallImg;
            public String jumpType;
            public String jumpId;
            public String schema;
            public String htmlType;
            public String showLoc;
            public String jumpPath;
        }
    }
}
