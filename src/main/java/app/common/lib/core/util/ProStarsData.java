package app.common.lib.core.util;

import com.lm.rolls.an.entity.ProStarsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分分布：one row per rating, five stars down to one. ProStarsAdapter draws each row's share.
 */
public class ProStarsData {

    public static List<ProStarsBean> getStars() {
        List<ProStarsBean> list = new ArrayList<>();
        for (int star = 5; star >= 1; star--) {
            ProStarsBean bean = new ProStarsBean();
            bean.starnumId = star;
            list.add(bean);
        }
        return list;
    }
}
