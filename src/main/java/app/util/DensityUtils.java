/*
 * Converts dp and sp lengths to pixels using the display metrics of the app context or of a given
 * context.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

import com.lm.rolls.an.MyApp;

/**
 * dp and sp to pixels.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (int) (dp * MyApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
