/*
 * Checks that a logout on the settings screen reaches a frame detail page that is already open. A
 * logged-in Pro user first opens the detail page for the "Instant" frame, and its unlock bar
 * starts hidden. A separately built SetupActivity then runs the logout button and its confirm
 * dialog. The test keeps a reference to the same bar view from the first page, which after the
 * looper idles must be visible.
 */
package com.lm.rolls.an.core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lm.rolls.an.R;
import com.lm.rolls.an.TestUtil;
import com.lm.rolls.an.activity.FrameDetailActivity;
import com.lm.rolls.an.activity.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppEnv;
import app.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void logoutInSetupReachesAnOpenFrameDetailPage() {
        // With a user id and the Pro flag stored before the page is built, the page starts with
        // its unlock bar hidden, as the first assertion checks.
        PrefUtils.put("user_id", "u1");
        PrefUtils.put("is_pro", true);
        Intent intent = new Intent().putExtra("click_frame_item_name", "Instant");
        FrameDetailActivity detail = Robolectric.buildActivity(FrameDetailActivity.class, intent).setup().get();
        TestUtil.idle();
        View unlockBar = detail.findViewById(R.id.ll_bottom_layout);
        assertEquals(View.GONE, unlockBar.getVisibility());

        // Setup posts VipStateEvent on logout; the frame page's subscriber shows its unlock bar.
        AppEnv.mLastClickTime = 0;
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.tv_exit_login).performClick();
        // The logout click only opens a confirm dialog; the logout itself happens on its confirm
        // button, reached through the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestUtil.idle();

        assertEquals(View.VISIBLE, unlockBar.getVisibility());
    }
}
