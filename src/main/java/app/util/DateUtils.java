package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar checks and the hour/minute/second split of a countdown in seconds.
 */
public class DateUtils {

    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Whether the time falls on today's calendar date in the local time zone.
     */
    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whole days passed since the time: 47 hours ago gives 1.
     */
    public static long daysSince(long timeMillis) {
        return (System.currentTimeMillis() - timeMillis) / DAY_MILLIS;
    }

    public static int getHours(int seconds) {
        return seconds / 3600;
    }

    public static int getMinutes(int seconds) {
        return seconds % 3600 / 60;
    }

    public static int getSeconds(int seconds) {
        return seconds % 60;
    }

    /**
     * 视频时长：65 000 ms gives "01:05", and an hour or more adds the hours: "1:01:05".
     */
    public static String formatDuration(long millis) {
        int seconds = (int) (millis / 1000);
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", getHours(seconds), getMinutes(seconds), getSeconds(seconds));
        }
        return String.format(Locale.US, "%02d:%02d", getMinutes(seconds), getSeconds(seconds));
    }

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
