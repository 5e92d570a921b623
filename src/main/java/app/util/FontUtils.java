package app.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Typefaces. No font files ship: these are the system's.
 */
public class FontUtils {

    /**
     * The date-stamp face of the watermark and of the film and frame names.
     */
    public static Typeface getTypeface() {
        return Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
    }

    public static void applyFont(TextView textView) {
        textView.setTypeface(getTypeface());
    }

    public static void setRegularFont(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT);
    }

    public static void setAlternateFont(TextView textView) {
        textView.setTypeface(getTypeface());
    }

    public static void setPriceFont(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
