/*
 * Builds, once each, the list of films and the film chooser's list, which puts a collection entry
 * ahead of them. getFilters makes one HomeFilterBean per film from its model code, unlock type and
 * resource ids. getDataList adds that same list's elements, so both lists hold the same film
 * objects. Both methods lock on the class, so the background build and a later main-thread call
 * share one result.
 */
package app.util;

import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.HomeFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 胶卷数据：the films, one for each unlock type 1..13, and the film chooser's list. Built once, by
 * whichever thread asks first (StartupUtils asks off the main thread).
 */
public class HomeFilterData {

    // Each film's lookup image is assets/filter/<reelModel>.png, computed from a colour rule that
    // follows the film's description (Daylight 100 keeps the identity)
    public static final String LOOKUP_DIR = "file:///android_asset/filter/";

    /**
     * Null until getFilters first runs; after that, every caller gets the same list.
     */
    public static List<HomeFilterBean> mFilters;
    /**
     * The element type is Object because the list is mixed: element 0 is whatever getCollectList
     * returns, and elements 1 onward are the films.
     */
    public static List<Object> mDataList;

    /**
     * The films alone; get(0) is the free default film.
     */
    public static synchronized List<HomeFilterBean> getFilters() {
        if (mFilters == null) {
            List<HomeFilterBean> list = new ArrayList<>();
            // Unlock types run from 1 to 13 in list order, so here a film's unlock type equals its
            // index + 1.
            list.add(create("DL100", 1, R.string.lock_type_free, R.string.reel_name_1, R.string.reel_desc_1, R.mipmap.ic_reel_1, R.mipmap.img_reel_1));
            list.add(create("HB200", 2, R.string.lock_type_setup, R.string.reel_name_2, R.string.reel_desc_2, R.mipmap.ic_reel_2, R.mipmap.img_reel_2));
            list.add(create("MD160", 3, R.string.lock_type_photo_3, R.string.reel_name_3, R.string.reel_desc_3, R.mipmap.ic_reel_3, R.mipmap.img_reel_3));
            list.add(create("CR400", 4, R.string.lock_type_share, R.string.reel_name_4, R.string.reel_desc_4, R.mipmap.ic_reel_4, R.mipmap.img_reel_4));
            list.add(create("SP400", 5, R.string.lock_type_feedback, R.string.reel_name_5, R.string.reel_desc_5, R.mipmap.ic_reel_5, R.mipmap.img_reel_5));
            list.add(create("AM200", 6, R.string.lock_type_photo_10, R.string.reel_name_6, R.string.reel_desc_6, R.mipmap.ic_reel_6, R.mipmap.img_reel_6));
            list.add(create("VV50", 7, R.string.lock_type_photo_39, R.string.reel_name_7, R.string.reel_desc_7, R.mipmap.ic_reel_7, R.mipmap.img_reel_7));
            list.add(create("NC800", 8, R.string.lock_type_photo_106, R.string.reel_name_8, R.string.reel_desc_8, R.mipmap.ic_reel_8, R.mipmap.img_reel_8));
            list.add(create("SS100", 9, R.string.lock_type_photo_199, R.string.reel_name_9, R.string.reel_desc_9, R.mipmap.ic_reel_9, R.mipmap.img_reel_9));
            list.add(create("EM320", 10, R.string.lock_type_photo_369, R.string.reel_name_10, R.string.reel_desc_10, R.mipmap.ic_reel_10, R.mipmap.img_reel_10));
            list.add(create("FR125", 11, R.string.lock_type_photo_699, R.string.reel_name_11, R.string.reel_desc_11, R.mipmap.ic_reel_11, R.mipmap.img_reel_11));
            list.add(create("DK640", 12, R.string.lock_type_photo_1099, R.string.reel_name_12, R.string.reel_desc_12, R.mipmap.ic_reel_12, R.mipmap.img_reel_12));
            list.add(create("AU64", 13, R.string.lock_type_pro_only, R.string.reel_name_13, R.string.reel_desc_13, R.mipmap.ic_reel_13, R.mipmap.img_reel_13));
            mFilters = list;
        }
        return mFilters;
    }

    /**
     * The chooser's list: position 0 is the collection row (CollectDataProvider's films), the films
     * follow it.
     */
    public static synchronized List<Object> getDataList() {
        if (mDataList == null) {
            List<Object> list = new ArrayList<>();
            list.add(CollectDataProvider.getCollectList());
            // Calling the synchronized getFilters while already holding the class lock is allowed,
            // since Java locks are reentrant. It builds the films first if they are not built yet.
            list.addAll(getFilters());
            mDataList = list;
        }
        return mDataList;
    }

    private static HomeFilterBean create(String reelModel, int unlockType, int unlockTypeId, int reelNameId, int reelDescId, int reelId, int imgId) {
        HomeFilterBean bean = new HomeFilterBean();
        bean.reelModel = reelModel;
        bean.unlockType = unlockType;
        bean.unlockTypeId = unlockTypeId;
        bean.reelNameId = reelNameId;
        bean.reelDescId = reelDescId;
        // For example, reelModel DL100 gives LOOKUP_DIR + "DL100.png".
        bean.filterUri = LOOKUP_DIR + reelModel + ".png";
        // The big and small variants use the same icon and the same image resource.
        bean.reelId = reelId;
        bean.reelIdBig = reelId;
        bean.imgId = imgId;
        bean.bigImgId = imgId;
        return bean;
    }
}
