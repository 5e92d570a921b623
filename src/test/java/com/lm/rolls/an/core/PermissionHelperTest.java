/*
 * Exercises the runtime-permission helper on the About screen. A request first shows an
 * explanation popup, and only its continue button triggers the system prompt. The test answers
 * that prompt itself by calling the activity's onRequestPermissionsResult with the chosen result.
 * The callback appends every call to a string, so one comparison checks both which callback ran
 * and how many times. A grant is also recorded in the shadow application, and hasPermissions reads
 * that record; it is also what lets a second request succeed without a prompt.
 */
package com.lm.rolls.an.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.lm.rolls.an.R;
import com.lm.rolls.an.TestUtil;
import com.lm.rolls.an.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.util.permission.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Built fresh by setUp before each test.
     */
    public AboutActivity mActivity;
    /**
     * A log of callback calls; each entry ends in ";" so repeated calls stay apart, as in
     * "granted:true;".
     */
    public String mResult = "";

    public PermissionHelper.PermissionCallback mCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted(boolean needRequest) {
            // needRequest is true when a system prompt was shown and false when the permission was
            // already held, as the second request in grantedAfterTheSystemPrompt shows.
            mResult += "granted:" + needRequest + ";";
        }

        @Override
        public void onDenied() {
            mResult += "denied;";
        }
    };

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * Requests the camera, taps the explanation's continue button and answers the system prompt.
     */
    public void requestAndAnswer(int grantResult) {
        PermissionHelper.request(mActivity, mCallback, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Nothing is reported while the explanation popup is still waiting for its continue
        // button.
        assertEquals("", mResult);
        TestUtil.idle();
        // The explanation is found as the application's latest popup window, not as a dialog.
        shadowOf(mActivity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_continue).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        // Storage needs no runtime permission on this API level, so only the camera is asked for.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Only a grant is recorded in the shadow application; a denial leaves the camera unheld,
        // so later permission checks see the same answer as the callback.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The results array holds one entry per requested permission, which matches the single
        // camera entry asserted above.
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
    }

    @Test
    public void grantedAfterTheSystemPrompt() {
        requestAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals("granted:true;", mResult);
        assertTrue(PermissionHelper.hasPermissions(mActivity, new String[]{Manifest.permission.CAMERA}));

        // Held already: granted at once, without a prompt.
        mResult = "";
        // A second request, for the camera alone, now that it is held.
        PermissionHelper.request(mActivity, mCallback, Manifest.permission.CAMERA);
        assertEquals("granted:false;", mResult);
    }

    @Test
    public void deniedAtTheSystemPrompt() {
        requestAndAnswer(PackageManager.PERMISSION_DENIED);
        assertEquals("denied;", mResult);
        assertFalse(PermissionHelper.hasPermissions(mActivity, new String[]{Manifest.permission.CAMERA}));
    }
}
