/*
 * Builds, once, the list of photo frames offered to the user. Each entry is a HomeFrameBean
 * holding its name, lock type, images and the window geometry that places the photo inside the
 * frame.
 */
package app.util;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.HomeFrameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相框数据：the first entry is no frame. A frame image is a border around a transparent window;
 * sizes and x, y are in the image's pixels. unlockType 1 is free, any other needs Pro.
 */
public class FrameDataProvider {

    public static List<HomeFrameBean> mFrameList;

    /**
     * Synchronized so that first callers on different threads build a single list; every later
     * call returns that same list.
     */
    public static synchronized List<HomeFrameBean> getFrameList() {
        if (mFrameList == null) {
            List<HomeFrameBean> list = new ArrayList<>();
            // The no-frame entry has frameType 0, no frame image and all sizes 0; the other
            // entries have frameType 1.
            list.add(create(R.string.photo_frame0, 0, 1, 0, R.mipmap.ic_frame_none, 0, 0, 0, 0, 0, 0));
            // The window is centred: 75 + 1350 + 75 = 1500 wide and 75 + 1850 + 75 = 2000 high.
            list.add(create(R.string.frame_cream, 1, 1, R.mipmap.frame_cream, R.mipmap.frame_cream, 1500, 2000, 1350, 1850, 75, 75));
            // This square window sits near the top: 100 + 1300 = 1400 of the 1825 height, which
            // leaves 425 below it.
            list.add(create(R.string.frame_instant, 1, 13, R.mipmap.frame_instant, R.mipmap.frame_instant, 1500, 1825, 1300, 1300, 100, 100));
            list.add(create(R.string.frame_black, 1, 13, R.mipmap.frame_black, R.mipmap.frame_black, 1500, 2000, 1400, 1900, 50, 50));
            mFrameList = list;
        }
        return mFrameList;
    }

    private static HomeFrameBean create(int nameId, int frameType, int unlockType, int frameImgId, int previewId,
                                        int totalWidth, int totalHeight, int contentWidth, int contentHeight, int x, int y) {
        HomeFrameBean bean = new HomeFrameBean();
        bean.frameName = MyApp.getContext().getString(nameId);
        bean.frameType = frameType;
        bean.unlockType = unlockType;
        bean.frameImgId = frameImgId;
        bean.framePreviewId = previewId;
        bean.framePreviewBigId = previewId;
        bean.totalWidth = totalWidth;
        bean.totalHeight = totalHeight;
        bean.contentWidth = contentWidth;
        bean.contentHeight = contentHeight;
        bean.x = x;
        bean.y = y;
        return bean;
    }
}
