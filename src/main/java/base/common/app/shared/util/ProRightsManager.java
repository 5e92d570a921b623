/*
 * Builds, on the first call, the list of six Pro rights, each a title and an icon resource. Later
 * calls return the same list.
 */
package base.common.app.shared.util;

import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.ProRightsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员权益：six rights shown in the Pro screen's two-column grid. The list is built once and kept.
 */
public class ProRightsManager {

    public static List<ProRightsBean> mProRights;

    public static List<ProRightsBean> getProRights() {
        if (mProRights == null) {
            mProRights = new ArrayList<>();
            // The grid shows the rights in the order of these calls, because addRight appends each
            // one to the end.
            addRight(R.string.pro_right_films, R.mipmap.ic_pro_right_films);
            addRight(R.string.pro_right_frames, R.mipmap.ic_pro_right_frames);
            addRight(R.string.pro_right_new_films, R.mipmap.ic_pro_right_new_films);
            addRight(R.string.pro_right_no_tasks, R.mipmap.ic_pro_right_no_tasks);
            addRight(R.string.pro_right_devices, R.mipmap.ic_pro_right_devices);
            addRight(R.string.pro_right_support, R.mipmap.ic_pro_right_support);
        }
        return mProRights;
    }

    /**
     * Expects mProRights to exist already; getProRights creates the list before it calls here.
     */
    private static void addRight(int titleId, int imgId) {
        ProRightsBean bean = new ProRightsBean();
        bean.titleId = titleId;
        bean.imgId = imgId;
        mProRights.add(bean);
    }
}
