package app.util;

import com.lm.rolls.an.entity.HomeFilterBean;

import java.util.Arrays;
import java.util.List;

/**
 * 合集：the films of the chooser's collection row, the same beans as HomeFilterData's.
 */
public class CollectDataProvider {

    public static List<HomeFilterBean> getCollectList() {
        List<HomeFilterBean> filters = HomeFilterData.getFilters();
        return Arrays.asList(filters.get(2), filters.get(6), filters.get(9), filters.get(12));
    }
}
