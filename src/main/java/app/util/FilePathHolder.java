/*
 * Builds timestamped file paths inside the app's media folder, and also copies files and turns
 * uris into file paths. Each path getter passes a subfolder, a prefix and an extension to newPath.
 * newPath fills the shared folder path on first use, creates the folder and names the file after
 * the current time to the millisecond.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app's photos and videos go: the folder that AppSetup.initFilePath picks, one new file
 * name per shot.
 */
public class FilePathHolder {

    /**
     * This is the base folder for every generated path. It stays null until AppSetup.initFilePath
     * runs, which newPath triggers when needed.
     */
    public static String filePath;

    public static String getPhotoPath() {
        return newPath("", "IMG_", ".jpg");
    }

    public static String getOriginPhotoPath() {
        return newPath("/Original", "ORI_", ".jpg");
    }

    public static String getVideoPath() {
        return newPath("", "VID_", ".mp4");
    }

    public static String createSavePath() {
        return newPath("", "SAVE_", ".jpg");
    }

    public static String newPath(String subFolder, String prefix, String suffix) {
        if (filePath == null) {
            AppSetup.initFilePath();
        }
        File dir = new File(filePath + subFolder);
        // A failed mkdirs is only logged, and the path is still returned.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.log("mkdirs fail: " + dir);
        }
        // The name is prefix, date, time and milliseconds, so two calls in the same millisecond
        // with the same folder and prefix return the same path.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, prefix + time + suffix).getPath();
    }

    public static boolean copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the source, which ends the loop, and
            // try-with-resources closes both streams.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("copyFile error: " + e);
            // Any error, such as a missing source, returns false and may leave a partly written
            // target.
            return false;
        }
    }

    /**
     * The file path of a file uri, or of a MediaStore uri by its DATA column; null if unknown.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries its path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // A null cursor, an empty result, a missing DATA column or a failing query all leave
            // path null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
