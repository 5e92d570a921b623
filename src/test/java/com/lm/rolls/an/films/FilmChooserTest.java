/*
 * Drives Home's film and frame chooser and checks what each choice leads to. setUp grants camera
 * and audio, registers one back camera and stores a user id before building Home, then opens the
 * chooser by clicking the reel button. Rows are addressed by adapter position, and films locked
 * behind an action or a photo count go through mReelUnlockDialog. The film in use is read back
 * from the "use_reel_model" preference. Colour changes are checked on one pixel of the preview's
 * lookup bitmap, which needs native graphics.
 */
package com.lm.rolls.an.films;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lm.rolls.an.R;
import com.lm.rolls.an.TestUtil;
import com.lm.rolls.an.activity.FrameDetailActivity;
import com.lm.rolls.an.activity.HomeActivity;
import com.lm.rolls.an.activity.ReelDetailActivity;
import com.lm.rolls.an.activity.SetupActivity;
import com.lm.rolls.an.activity.UnlockProActivity;
import com.lm.rolls.an.fragment.FragmentFrameDetail;
import com.lm.rolls.an.fragment.FragmentReelDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppEnv;
import app.util.PrefUtils;
import app.util.bus.RxBus;
import app.util.bus.UnlockEvent;
import app.util.bus.VipStateEvent;

/**
 * The film and frame chooser on Home, its unlock dialog and the detail pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmChooserTest {

    /**
     * Built in setUp; its chooser popup, unlock dialog and lookup filter are reached through its
     * fields.
     */
    HomeActivity mHome;

    @Before
    public void setUp() {
        // Permissions and the camera must be in place before Home's setup below runs its start-up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // A stored user id counts as logged in; the Pro check in usesFreeFilmAndUnlocksLockedOnes
        // clears it to show the logged-out path.
        PrefUtils.put("user_id", "u1");
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(mHome.mReelIV);
    }

    private void click(View view) {
        // Zeroing the last click time before every click gets past the half-second debounce, since
        // these clicks follow each other at once on the test clock.
        AppEnv.mLastClickTime = 0;
        view.performClick();
        TestUtil.idle();
    }

    /** The chooser's row at pos (0 is the collection row), scrolled into view. */
    private View row(int pos) {
        RecyclerView rv = mHome.mFilterFramePopupWindow.mReelRV;
        // Scrolling first makes the RecyclerView bind the row, because
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        rv.scrollToPosition(pos);
        TestUtil.idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void unlock() {
        // Checking that the dialog is showing first makes a film that opened no dialog fail here.
        assertTrue(mHome.mReelUnlockDialog.isShowing());
        click(mHome.mReelUnlockDialog.findViewById(R.id.tv_unlock));
    }

    private Intent nextStarted() {
        // Each call removes one intent from the shadow's record of started activities. Calls in a
        // row therefore read different intents, and null means none is left.
        return shadowOf(mHome).getNextStartedActivity();
    }

    /** The preview's lookup colour for a dull red: blue 16 of 63 picks tile (0, 2), red 48 and green 16 its texel. */
    private int lookupRed() {
        return mHome.mLookupFilter.mLookupBitmap.getPixel(48, 2 * 64 + 16);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void usesFreeFilmAndUnlocksLockedOnes() {
        AtomicInteger unlocks = new AtomicInteger();
        // Counts unlock events on the bus; the share and feedback unlocks below must bring it to
        // 2.
        RxBus.getInstance().toObservable(UnlockEvent.class).subscribe(e -> unlocks.incrementAndGet());

        // share (type 4): the share sheet earns the flag, then the film is usable and its row
        // shows no unlock rule
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.tv_unlock_type).getVisibility());
        click(row(4));
        unlock();
        // The share unlock is remembered as a preference flag, and that flag is what hides the
        // row's unlock rule afterwards.
        assertTrue(PrefUtils.getBoolean("is_share_lock", false));
        assertEquals(View.GONE, row(4).findViewById(R.id.tv_unlock_type).getVisibility());
        click(row(4));
        assertEquals("CR400", PrefUtils.getString("use_reel_model", ""));
        // Kept to compare against the pixel of the next film chosen.
        int coralRed = lookupRed();
        // the free default film is used at once, and its row is checked; its own lookup image
        click(row(1));
        assertEquals("DL100", PrefUtils.getString("use_reel_model", ""));
        // A different pixel shows that the preview's lookup bitmap was replaced.
        assertNotEquals(coralRed, lookupRed());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.GONE, row(4).findViewById(R.id.iv_select).getVisibility());

        // feedback (type 5): the app market opened
        click(row(5));
        unlock();
        assertTrue(PrefUtils.getBoolean("is_feedback_lock", false));
        assertEquals(2, unlocks.get());
        // These two calls read two different started intents: one with a market link and one
        // chooser.
        assertEquals("market", nextStarted().getData().getScheme());
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        // Silver Pan 400 turns red grey
        click(row(5));
        int grey = lookupRed();
        // Equal red, green and blue make the colour grey, and not black rules out an empty bitmap.
        assertEquals(Color.rgb(Color.red(grey), Color.red(grey), Color.red(grey)), grey);
        assertNotEquals(Color.BLACK, grey);

        // setup (type 2) opens Setup; pro (type 13) opens the Pro screen, only when logged in
        click(row(2));
        unlock();
        assertEquals(SetupActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With the user id emptied, the Pro unlock starts nothing but leaves the dialog open.
        // After the id is restored, the same dialog's unlock is pressed again without reopening
        // it.
        PrefUtils.put("user_id", "");
        click(row(13));
        unlock();
        assertNull(nextStarted());
        PrefUtils.put("user_id", "u1");
        unlock();
        assertEquals(UnlockProActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(mHome.mReelUnlockDialog.isShowing());
        // The film chosen last, from row 5, is still in use after the unlocks of rows 2 and 13.
        assertEquals("SP400", PrefUtils.getString("use_reel_model", ""));
    }

    @Test
    public void photoCountTiers() {
        // Paired by index with rows: row 3 needs 3 photos, row 6 needs 10, and so on up to row 12
        // at 1099.
        int[] tiers = {3, 10, 39, 106, 199, 369, 699, 1099};
        int[] rows = {3, 6, 7, 8, 9, 10, 11, 12};
        Intent detail = new Intent(mHome, ReelDetailActivity.class);
        ReelDetailActivity activity = Robolectric.buildActivity(ReelDetailActivity.class, detail).setup().get();
        for (int i = 0; i < tiers.length; i++) {
            // Home's chooser
            PrefUtils.put("shoot_photo_count", tiers[i] - 1);
            click(row(rows[i]));
            assertTrue(mHome.mReelUnlockDialog.isShowing());
            // One photo short, the dialog ends with the current count after ": ", for example ":
            // 2" for the first tier.
            assertTrue(((TextView) mHome.mReelUnlockDialog.findViewById(R.id.tv_unlock_type)).getText().toString().endsWith(": " + (tiers[i] - 1)));
            mHome.mReelUnlockDialog.dismiss();
            PrefUtils.put("shoot_photo_count", tiers[i]);
            click(row(rows[i]));
            // At exactly the tier the film is chosen with no dialog, so the threshold counts as
            // reached when equal.
            assertFalse(mHome.mReelUnlockDialog.isShowing());
            assertEquals(View.VISIBLE, row(rows[i]).findViewById(R.id.iv_select).getVisibility());

            // the film's detail page
            activity.mViewPager.setCurrentItem(rows[i] - 1, false);
            TestUtil.idle();
            FragmentReelDetail page = (FragmentReelDetail) activity.getSupportFragmentManager().findFragmentByTag("f" + (rows[i] - 1));
            PrefUtils.put("use_reel_model", "");
            PrefUtils.put("shoot_photo_count", tiers[i] - 1);
            // The page updates its button on this event, so the event is posted after each count
            // change for the text to follow.
            RxBus.getInstance().post(new VipStateEvent());
            assertEquals("Unlock", page.mUseTV.getText().toString());
            PrefUtils.put("shoot_photo_count", tiers[i]);
            RxBus.getInstance().post(new VipStateEvent());
            assertEquals("Use", page.mUseTV.getText().toString());
        }
    }

    @Test
    public void reelDetailPages() {
        click(row(5).findViewById(R.id.tv_detail));
        ReelDetailActivity films = Robolectric.buildActivity(ReelDetailActivity.class, nextStarted()).setup().get();
        // 13 film pages; opening from row 5 lands on page 4, again the row minus one.
        assertEquals(13, films.mViewPager.getAdapter().getItemCount());
        assertEquals(4, films.mViewPager.getCurrentItem());
        assertEquals("SP400", ((FragmentReelDetail) films.getSupportFragmentManager().findFragmentByTag("f4")).mReelModelTV.getText().toString());

        // Child 1 of the collection row opens a four-film detail with VV50 on page 1.
        click(((ViewGroup) row(0).findViewById(R.id.ll_collect)).getChildAt(1));
        ReelDetailActivity collect = Robolectric.buildActivity(ReelDetailActivity.class, nextStarted()).setup().get();
        assertEquals(4, collect.mViewPager.getAdapter().getItemCount());
        assertEquals("VV50", ((FragmentReelDetail) collect.getSupportFragmentManager().findFragmentByTag("f1")).mReelModelTV.getText().toString());
    }

    @Test
    public void choosesFrameAndOpensLockedFrameDetail() {
        click(mHome.mFilterFramePopupWindow.mFrameTabTV);
        // The frame list's children are read directly by index, with no scrolling needed.
        ViewGroup frames = mHome.mFilterFramePopupWindow.mFrameLV;
        click(frames.getChildAt(1).findViewById(R.id.rl_item));
        assertEquals("Cream", PrefUtils.getString("use_frame_name", ""));
        assertEquals(View.VISIBLE, frames.getChildAt(1).findViewById(R.id.iv_select).getVisibility());

        click(frames.getChildAt(2).findViewById(R.id.rl_item));
        // Clicking the locked frame at child 2 keeps Cream in use and opens the frame detail
        // instead.
        assertEquals("Cream", PrefUtils.getString("use_frame_name", ""));
        FrameDetailActivity detail = Robolectric.buildActivity(FrameDetailActivity.class, nextStarted()).setup().get();
        ViewPager2 pager = detail.mViewPager;
        assertEquals(3, pager.getAdapter().getItemCount());
        // Of the 3 frame pages, the detail opens on page 1, the clicked frame.
        assertEquals(1, pager.getCurrentItem());
        FragmentFrameDetail page = (FragmentFrameDetail) detail.getSupportFragmentManager().findFragmentByTag("f1");
        assertEquals("Instant", page.mFrameNameTV.getText().toString());
        // The frame is locked for this non-Pro user, so the bottom bar shows, and its unlock opens
        // the Pro screen.
        assertEquals(View.VISIBLE, page.mBottomLayout.getVisibility());
        click(page.mBottomLayout.findViewById(R.id.tv_unlock));
        assertEquals(UnlockProActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
