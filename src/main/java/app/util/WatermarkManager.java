package app.util;

import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.WatermarkBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期水印：今天的日期，几种写法。The list is kept, so the popup's selection stays on it; it is
 * built again on a new day, with the chosen one (watermark_num) marked.
 */
public class WatermarkManager {

    public static List<WatermarkBean> mWatermarkList;
    public static long mBuildTime;

    public static List<WatermarkBean> getWatermarkList() {
        if (mWatermarkList == null || !DateUtils.isToday(mBuildTime)) {
            mBuildTime = System.currentTimeMillis();
            mWatermarkList = new ArrayList<>();
            // Entries 0 and 1 take watermark_color1 and the rest watermark_color2, as HomeActivity draws them.
            addWatermark("''yy MM dd", 1, R.color.watermark_color1, 22);
            addWatermark("yyyy.MM.dd", 0, R.color.watermark_color1, 20);
            addWatermark("''yy MM dd", 1, R.color.watermark_color2, 22);
            addWatermark("MMM dd yyyy", 0, R.color.watermark_color2, 20);
        }
        return mWatermarkList;
    }

    private static void addWatermark(String pattern, int textType, int color, float textSize) {
        WatermarkBean bean = new WatermarkBean();
        bean.watermarkId = mWatermarkList.size();
        bean.text = new SimpleDateFormat(pattern, Locale.US).format(new Date(mBuildTime)).toUpperCase(Locale.US);
        bean.textType = textType;
        bean.color = color;
        bean.textSize = textSize;
        bean.markSwitch = bean.watermarkId == PrefUtils.getInt("watermark_num");
        mWatermarkList.add(bean);
    }
}
