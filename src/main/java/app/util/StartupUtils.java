package app.util;

import com.lm.rolls.an.MyApp;

import app.util.bus.FilterDataEvent;
import app.util.bus.RxBus;

/**
 * Work done while the welcome screen shows.
 */
public class StartupUtils {

    /**
     * Builds the film and frame lists off the main thread, then tells the screens they are ready.
     */
    public static void prepare() {
        ThreadUtils.execute(() -> {
            HomeFilterData.getFilters();
            FrameDataProvider.getFrameList();
            MyApp.post(() -> RxBus.getInstance().post(new FilterDataEvent()));
        });
    }
}
