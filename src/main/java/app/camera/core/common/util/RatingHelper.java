package app.camera.core.common.util;

import android.app.Activity;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;

import app.ui.dialog.CommonDialog;
import app.util.AppEnv;
import app.util.AppLifecycleTracker;

/**
 * Asks the user to rate the app in the market, over the screen in front.
 */
public class RatingHelper {

    /**
     * May be called from any thread; the dialog is shown on the main thread.
     */
    public static void report() {
        MyApp.post(() -> {
            Activity activity = AppLifecycleTracker.currentActivity == null ? null
                    : AppLifecycleTracker.currentActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setConfirmListener(() -> AppEnv.openAppMarket(activity));
            dialog.show();
            dialog.setTitleResId(R.string.rate_app);
            dialog.setContentText(R.string.rating_content);
            dialog.setConfirmText(R.string.rating_confirm);
        });
    }
}
