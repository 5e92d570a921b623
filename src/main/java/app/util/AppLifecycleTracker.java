/*
 * Tracks whether the app is in the foreground or background by counting started activities.
 * onActivityStarted and onActivityStopped keep that count. When it drops to zero, the static
 * inBackground flag is set and the time is noted. When the first activity starts again, a gap
 * longer than one minute refreshes reports and restarts the popup countdown, but only after
 * AppSetup has initialized. onActivityResumed keeps a weak reference to the latest resumed
 * activity.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public int startedCount;  // 已启动的 Activity 数量
    public static boolean inBackground;
    public static WeakReference<Activity> currentActivity;
    public long backgroundTimestamp = Long.MAX_VALUE;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && inBackground) {
            // 切到前台
            inBackground = false;
            if (!AppSetup.initialized) {
                return;
            }
            long backgroundInterval = System.currentTimeMillis() - backgroundTimestamp;
            // 1*60*1000 is one minute in milliseconds; e.g. returning after 90 s gives 90000 >
            // 60000 and triggers the refresh, while 30 s does not.
            if(backgroundInterval > 1*60*1000) {
                ReportManager.refresh();
                OnlineParams.startCountdown();
            }
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            inBackground = true;
            backgroundTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
