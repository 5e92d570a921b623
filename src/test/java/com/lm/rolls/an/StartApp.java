/*
 * Boots the app under Robolectric the way a launcher would, with the test backend on its
 * configured port and one back camera registered. It prints the view tree of the privacy dialog
 * and of the screen started after consent, then writes a PNG of that screen. The launcher and home
 * classes are read from intents: the manifest's launch intent, and the activity the welcome screen
 * starts. The test therefore follows whatever those point to rather than naming activities.
 */
package com.lm.rolls.an;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command's host (README): runs the app from the manifest's launcher activity with the
 * backend stand-in up, agrees to the privacy dialog, and shows the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity, so requests made during setup find a server on the
        // api_base_url port.
        TestUtil.startBackend();
        // The host device has a back camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the intent's component name, so the manifest alone decides which
        // activity launches.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        // Setting up the launcher leaves the privacy dialog as the latest dialog shown.
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("== " + launcher.getSimpleName() + ", dialog:");
        print(privacy.getWindow().getDecorView(), "  ");
        privacy.findViewById(R.id.tv_agree).performClick();
        // A second of looper time lets the work posted by the agree click run, including starting
        // the next activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Robolectric records started activities without launching them, so the intent is taken
        // here and built by hand.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + home.getSimpleName() + ":");
        print(root, "  ");
        // The bitmap takes the decor view's laid-out size under the @Config qualifiers, and NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the write fails if target does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot target/home.png " + root.getWidth() + "x" + root.getHeight());
    }

    /**
     * Prints the visible views that carry an id or a text.
     */
    public static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id get an empty string instead of a resource lookup.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // Every TextView gets its text in quotes, even when it is empty, so an empty TextView is
        // still printed.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        // Children go two spaces deeper, so the output mirrors the view hierarchy.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
