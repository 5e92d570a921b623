/*
 * Groups MediaStore helpers for the app's gallery: listing the app's images and videos, sorting
 * and paging them, deleting an image, saving bitmaps as JPEG and registering videos. Listing feeds
 * queryImageUris and queryVideoUris into loadMediaPage, whose comparator calls getModifiedTime,
 * which delegates to queryModifiedTime. saveBitmap checks the write permission below Android 10
 * and then calls saveBitmapToStorage, which writes a file or inserts a MediaStore row depending on
 * API level. REQUEST_CODE is used by both the permission request and the delete consent intent, so
 * results for both arrive with the same code.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lm.rolls.an.MyApp;
import com.lm.rolls.an.R;
import com.lm.rolls.an.entity.PhotoUriBean;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Range lint is suppressed because getColumnIndex results are passed straight into cursor getters
 * in queryModifiedTime.
 */
@SuppressLint("Range")
public class MediaFiles {

    /**
     * Receives one page of results, always invoked on the main thread by loadMediaPage.
     */
    public interface PhotoListCallback {
        void onPhotosLoaded(List<PhotoUriBean> photos);
    }

    /**
     * Passed both to the write-permission request in saveBitmap and to the consent intent in
     * deleteImage, so the activity's result handlers see this value for either.
     */
    public static final int REQUEST_CODE = 10086;

    /**
     * Plain alias of queryModifiedTime, used by the sort comparator in loadMediaPage.
     */
    public static long getModifiedTime(Context context, Uri uri) {
        return queryModifiedTime(context, uri);
    }

    // 删除媒体文件，返回 0 失败，1 已删除，2 已请求用户授权删除
    public static int deleteImage(@NonNull Activity activity, @NonNull Uri pendingDeleteUri) {
        // Starts at 0 so any path that neither deletes nor launches the consent dialog reports
        // failure.
        int delete = 0;
        // Below Android 10 the row is deleted only when a query on the URI returns a first row and
        // the DATA column is present; otherwise the result stays 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(pendingDeleteUri, projection, null, null,
                    null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    if (column_index > -1) {
                        delete = activity.getContentResolver().delete(pendingDeleteUri,null,null);
                    }
                }
            }

            // The cursor is closed after the delete on both the found and not-found paths.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                // 仅为常规文件删除，否则失败并显示RecoverableSecurityException。
                delete = activity.getContentResolver().delete(pendingDeleteUri, null, null);
            } catch (RecoverableSecurityException e) {
                // On Android 10+, deleting media the app does not own throws
                // RecoverableSecurityException; its user action is launched for result, and the
                // outcome arrives in onActivityResult with REQUEST_CODE.
                try {
                    // requestCode由您定义，它将在onActivityResult（）中用于进一步处理。
                    ActivityCompat.startIntentSenderForResult(
                            activity,
                            e.getUserAction().getActionIntent().getIntentSender(),
                            REQUEST_CODE, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException intentSenderException) {
                    intentSenderException.printStackTrace();
                }
                // 2 is returned even when launching the intent sender failed and only a stack
                // trace was printed.
                delete = 2;
            } catch (Exception e) {
                // Any other failure shows a toast and leaves the result at 0.
                ToastUtils.show(R.string.delete_pic_fail_toast);
            }
        }
        return delete;
    }
    // 获取文件的修改时间
    public static long queryModifiedTime(final Context context, final Uri uri) {
        // Only content:, file: and android.resource: schemes are handled; any other scheme returns
        // 0.
        final String scheme = uri.getScheme();
        long lastmodified = 0;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            final String[] LOCATION_PROJECT = { MediaStore.MediaColumns.DATE_MODIFIED };
            Cursor cursor = context.getContentResolver().query(uri, LOCATION_PROJECT, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // MediaStore stores DATE_MODIFIED in seconds since the epoch; when no row is
                // found, the result stays 0.
                lastmodified = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            // For android.resource URIs the authority is the package and the last segment the
            // resource name; the full resource name is then read as a file path, and
            // File.lastModified gives 0 when no such file exists. Lookup failures also leave 0.
            String pkg = uri.getAuthority();
            String res_name = uri.getLastPathSegment();
            try {
                Resources res = context.getPackageManager().getResourcesForApplication(pkg);
                int resid = res.getIdentifier(res_name, null, null);
                lastmodified = new File(res.getResourceName(resid)).lastModified();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return lastmodified;
    }

    // 构建插入媒体库的视频字段
    public static ContentValues buildVideoValues(File file, long timeStamp) {
        // The MIME type is fixed to video/mp4. timeStamp is in milliseconds, as DATE_TAKEN is; the
        // added and modified columns take it in seconds. SIZE is read from the file at this
        // moment, so the file must be fully written first.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        // e.g. timeStamp 5500 stores 5500 in DATE_TAKEN and 5 in both seconds columns, since
        // integer division drops the remainder.
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, timeStamp);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, timeStamp / 1000);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, timeStamp / 1000);
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return values;
    }

    /**
     * 加载媒体数据
     */
    public static void loadMediaPage(final Activity activity,
                                     int page, int pageSize, PhotoListCallback callback) {
        // 判断是否存在READ_EXTERNAL_STORAGE权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Without read permission below Android 10 it returns silently: the callback is never
            // called and no permission is requested here.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Querying and sorting run off the main thread through ThreadUtils; only the callback is
        // posted back.
        ThreadUtils.execute(() -> {
            // 获取文件集合
            List<Uri> callbackList = new ArrayList<>();
            List<Uri> imageIdList = queryImageUris(activity);
            List<Uri> videoIdList = queryVideoUris(activity);
            // 分页
            callbackList.addAll(imageIdList);
            // Videos are appended after images, but the sort below alone decides the final order.
            callbackList.addAll(videoIdList);

            // page is used directly as an item offset into the combined list. e.g. page 20 and
            // pageSize 20 over 35 items clamps endIndex to 35 and returns items 20 to 34. An
            // offset at or past the end yields an empty page.
            int startIndex = page;
            int endIndex = startIndex + pageSize;
            int listSize = callbackList.size();
            endIndex = endIndex < listSize ? endIndex : listSize;

            // 根据文件修改日期排序
            Collections.sort(callbackList, new Comparator<Uri>() {
                @Override
                public int compare(Uri o1, Uri o2) {
                    // Each comparison runs two content queries, so sorting n items issues on the
                    // order of n log n queries. The logged time covers only the first query.
                    long st = System.currentTimeMillis();
                    long o1ModifiedTime = MediaFiles.getModifiedTime(activity, o1);
                    LogUtils.log("耗时=" + (System.currentTimeMillis() - st));
                    long o2ModifiedTime = MediaFiles.getModifiedTime(activity, o2);
                    // A larger (newer) time returns -1 and sorts first. Equal times return 0, and
                    // because Collections.sort is stable they keep their images-then-videos order.
                    if (o1ModifiedTime > o2ModifiedTime) {
                        return -1;
                    } else if (o1ModifiedTime < o2ModifiedTime) {
                        return 1;
                    }
                    return 0;
                }
            });
            List<PhotoUriBean> beans = new ArrayList<>();
            // Only the window from startIndex up to but not including endIndex is wrapped, with
            // each URI stored in filePath.
            for (int i = startIndex; i < endIndex; i++) {
                PhotoUriBean bean = new PhotoUriBean();
                bean.filePath = callbackList.get(i);
                beans.add(bean);
            }
            // The null check runs on the main thread, so a null callback simply discards the page.
            MyApp.post(() -> {
                if (callback != null) {
                    callback.onPhotosLoaded(beans);
                }
            });
        });
    }

    /**
     * 图片
     */
    public static ArrayList<Uri> queryImageUris(Context context) {
        String[] projection;
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The third column is RELATIVE_PATH on Android 10+ and the absolute DATA path before that;
        // both are read by index 2 below, so the projection order matters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.RELATIVE_PATH};
        } else {
            projection = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA};
        }
        Cursor imagecursor = context.getContentResolver().query(
                images, projection, null, null,
                null);
        ArrayList<Uri> imageList = new ArrayList<>();
        String name = MyApp.getContext().getString(R.string.app_name);
        // 遍历取得的cursor，通过每张照片的id和访问的uri，拼接出想要的访问uri
        if (imagecursor == null) {
            // A null cursor from the query yields an empty list.
            return imageList;
        }
        if (imagecursor.moveToFirst()) {
            do {
                // Column 0 is _ID; appending it to EXTERNAL_CONTENT_URI gives the item's own
                // content URI, e.g. id 42 gives the images media URI ending in /42.
                long keyID = imagecursor.getLong(0);
                Uri.Builder builder = images.buildUpon();
                ContentUris.appendId(builder, keyID);
                // 文件路径
                String rp = imagecursor.getString(2);
                // A row is kept only when its path text contains the app_name string anywhere, as
                // a plain substring match; rows with a null path are skipped.
                if (rp != null && rp.contains(name) && builder != null) {
                    imageList.add(builder.build());
                }
            } while (imagecursor.moveToNext());
        }
        imagecursor.close();
        return imageList;
    }

    /**
     * 视频
     */
    public static ArrayList<Uri> queryVideoUris(Context context) {
        String[] projection;
        Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Same layout as queryImageUris; the image RELATIVE_PATH constant names the same column,
        // since both inherit it from MediaColumns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection = new String[]{MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.RELATIVE_PATH};
        } else {
            projection = new String[]{MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATA};
        }
        Cursor videocursor = context.getContentResolver().query(
                video, projection, null, null,
                null);
        ArrayList<Uri> videoList = new ArrayList<>();
        String name = MyApp.getContext().getString(R.string.app_name);
        if (videocursor == null) {
            return videoList;
        }
        if (videocursor.moveToFirst()) {
            do {

                long keyID = videocursor.getLong(0);
                Uri.Builder builder = video.buildUpon();
                ContentUris.appendId(builder, keyID);
                // 文件路径
                String rp = videocursor.getString(2);
                if (rp != null && rp.contains(name) && builder != null) {
                    videoList.add(builder.build());
                }
            } while (videocursor.moveToNext());
        }
        videocursor.close();
        return videoList;
    }


    /**
     * 将bitmap存储到Picture中
     */
    public static Object saveBitmap(final @NonNull Activity activity,
                                    final @NonNull Bitmap bitmap,
                                    final String folderName,
                                    final String displayName) {
        // Without write permission below Android 10 it requests it with REQUEST_CODE and returns
        // an empty-path File at once; nothing is saved on this call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MediaFiles.REQUEST_CODE
                );
                return new File("");
            }
        }
        try {
            // folderName becomes the subfolder under Pictures and displayName the file or display
            // name; the MIME type is fixed and the description is empty.
            return saveBitmapToStorage(activity,
                    bitmap,
                    folderName,
                    displayName,
                    "image/JPEG",
                    "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Callers receive a File on failure or a pending permission, and a File or a Uri on
        // success depending on API level, so they must check the runtime type.
        return new File("");
    }

    /**
     * 将bitmap存储到Picture中
     * Android 10 以下直接写文件并返回 File，以上通过 MediaStore 插入后写入并返回 Uri
     */
    public static Object saveBitmapToStorage(final Context context,
                                             final Bitmap bitmap,
                                             final String displayPath,
                                             final String title,
                                             final String mimeType,
                                             final String description) throws IOException {
        // Below Android 10 the bitmap is written straight to Pictures/displayPath, using title as
        // the file name.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File appDir = new File(pictureDir, displayPath);
            if (!appDir.exists()) {
                boolean mkdir = appDir.mkdirs();
                // A failed mkdirs only prints a stack trace; the FileOutputStream below then
                // throws FileNotFoundException, which is rethrown to the caller.
                if (!mkdir) {
                    try {
                        throw new Exception("create directory fail!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            File file = new File(appDir, title);
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            }
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Always JPEG at quality 100; the mimeType argument is used only in the MediaStore
            // branch.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            // The scan broadcast asks the media scanner to index the new file on these older
            // versions.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return file;
        } else {
            String mRelativePath;
            // e.g. displayPath "Album" gives "Pictures/Album", and an empty displayPath gives
            // "Pictures".
            if(!TextUtils.isEmpty(displayPath)) {
                mRelativePath = Environment.DIRECTORY_PICTURES + File.separator + displayPath;
            } else {
                mRelativePath = Environment.DIRECTORY_PICTURES;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, title);
            contentValues.put(MediaStore.Images.Media.DESCRIPTION, description);
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, mRelativePath);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // insert may return null; then no stream is opened, nothing is written, and null is
            // returned.
            Uri insertUri = context.getContentResolver().insert(external, contentValues);
            OutputStream outputStream = null;
            try {
                if (insertUri != null) {
                    outputStream = context.getContentResolver().openOutputStream(insertUri);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // If opening the stream failed, no image data is written, yet the inserted row's Uri
            // is still returned.
            if (outputStream != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            }
            return insertUri;
        }
    }
    /**
     * 插入视频到媒体库，方便整个系统都能访问到
     */
    public static void insertVideo(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        // Values are built with the current time, so DATE_TAKEN and the added and modified columns
        // reflect insertion time.
        ContentValues values = buildVideoValues(
                file,
                System.currentTimeMillis());
        Uri uri = resolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values);
        // The scan broadcast carries the URI returned by insert, which is null if the insert
        // failed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
