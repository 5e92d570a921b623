/*
 * Opens the system chooser to share either a text carrying the app's store link or an image uri.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lm.rolls.an.R;

/**
 * Sharing through the system share sheet.
 */
public class AppUtils {

    /**
     * Shares the app's download page. 0 when the share sheet opened, 1 when it could not.
     */
    public static int shareBySystem(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Fills share_app_text with the app name and the store details page for this package
            // name.
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                    context.getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static void shareImage(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the chosen app read access to the uri. Unlike in shareBySystem, exceptions from
        // startActivity reach the caller.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
