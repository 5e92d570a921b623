/*
 * Drives the welcome screen through its launch paths and checks the refresh on return from the
 * background. On a first launch the privacy dialog decides what happens. Agreeing stores consent,
 * runs setup and loads online params from the test backend, then opens Home after a one-second
 * delay. Disagreeing finishes the screen without starting anything. A later launch shows no
 * dialog, bumps a launch counter and posts filter data on the bus before opening Home. The last
 * test moves the lifecycle tracker's background time back 61 seconds to show that a return after
 * more than a minute restarts a popup countdown, while an immediate return does not.
 */
package com.lm.rolls.an.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.TestUtil;
import com.lm.rolls.an.activity.AboutActivity;
import com.lm.rolls.an.activity.HomeActivity;
import com.lm.rolls.an.activity.WelcomeActivity;
import com.lm.rolls.an.network.entity.KeyValueEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppLifecycleTracker;
import app.util.AppSetup;
import app.util.OnlineParams;
import app.util.PrefUtils;
import app.util.bus.FilterDataEvent;
import app.util.bus.RxBus;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchAgreeStoresConsentSetsUpAndOpensHome() {
        TestUtil.startBackend();
        // Clearing the setup flag and the params map first means the later checks can only pass if
        // agreeing set them.
        AppSetup.initialized = false;
        OnlineParams.onlineParams.clear();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        privacy.findViewById(R.id.tv_agree).performClick();
        // The privacy flag turning false is what marks consent; its default of true means a
        // missing key counts as not yet agreed.
        assertFalse(PrefUtils.getBoolean("is_show_privacy_policy", true));
        assertTrue(AppSetup.initialized);
        // initAfterPrivacy loads the online params from the backend.
        TestUtil.waitFor(() -> OnlineParams.onlineParams.containsKey("invite_switch"));

        // Home is started only after a one-second delay, so the main looper is advanced by that
        // much before looking for it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstLaunchDisagreeLeavesTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(welcome.isFinishing());
        // Disagreeing leaves the flag at its default, so the dialog still counts as unanswered.
        assertTrue(PrefUtils.getBoolean("is_show_privacy_policy", true));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void laterLaunchCountsPreparesDataAndOpensHomeAfterOneSecond() {
        // Storing false marks consent as already given, so no dialog is expected.
        PrefUtils.put("is_show_privacy_policy", false);
        List<FilterDataEvent> events = new ArrayList<>();
        // The subscriber is attached before the activity is built, because the filter data event
        // is posted during launch and would otherwise be missed.
        Subscription subscription = RxBus.getInstance().toObservable(FilterDataEvent.class).subscribe(events::add);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertNull(ShadowDialog.getLatestDialog());
        // The launch counter starts from 0, so one later launch leaves it at 1.
        assertEquals(1, PrefUtils.get("new_content_dialog_num", 0));
        TestUtil.waitFor(() -> !events.isEmpty());
        // Even with the data ready, nothing starts before the one-second delay has run.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        subscription.unsubscribe();
    }

    @Test
    public void returnAfterMoreThanAMinuteInBackgroundRefreshes() {
        TestUtil.startBackend();
        // The setup flag is set as if consent and setup had already run on an earlier launch.
        AppSetup.initialized = true;
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        KeyValueEntity.PopupBean popup = new KeyValueEntity.PopupBean();
        // The countdown value of 100 is watched: it only drops when a countdown is running, by one
        // for each second the looper is advanced.
        popup.countdown = 100;
        OnlineParams.currentPopup = popup;

        // Back at once: nothing restarts the offer's countdown.
        controller.pause().stop();
        controller.restart().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // An immediate return leaves the countdown at 100 after 2 seconds of idle, so nothing was
        // restarted.
        assertEquals(100, popup.countdown);

        controller.pause().stop();
        // The tracker is found among the application's registered lifecycle callbacks by reading
        // the framework field through reflection. Its background timestamp is moved 61 seconds
        // back, as if the app had stayed in the background for over a minute.
        List<?> callbacks = ReflectionHelpers.getField(controller.get().getApplication(), "mActivityLifecycleCallbacks");
        for (Object callback : callbacks) {
            if (callback instanceof AppLifecycleTracker) {
                ((AppLifecycleTracker) callback).backgroundTimestamp -= 61_000;
            }
        }
        controller.restart().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 100 minus 2 seconds of ticks gives 98, so this return restarted the countdown.
        assertEquals(98, popup.countdown);
        // The popup is cleared and the countdown task is handed to MyApp.remove, so neither is
        // left behind in static state.
        OnlineParams.currentPopup = null;
        MyApp.remove(OnlineParams.countdownTask);
    }
}
