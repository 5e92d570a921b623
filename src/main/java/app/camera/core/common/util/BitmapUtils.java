package app.camera.core.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.lm.rolls.an.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.LogUtils;

/**
 * Bitmap helpers of the photo pipeline: the films' lookup images, the front camera's mirror, the
 * saved JPEG.
 */
public class BitmapUtils {

    public static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * Decodes an asset uri (file:///android_asset/...) or a file path or uri; null if it fails.
     */
    public static Bitmap loadBitmap(String uri) {
        try (InputStream in = uri.startsWith(ASSET_PREFIX)
                ? MyApp.getContext().getAssets().open(uri.substring(ASSET_PREFIX.length()))
                : new FileInputStream(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("loadBitmap error=" + e);
            return null;
        }
    }

    // 水平镜像，前置摄像头拍的照片用
    public static Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("saveBitmap error=" + e);
            return false;
        }
    }
}
