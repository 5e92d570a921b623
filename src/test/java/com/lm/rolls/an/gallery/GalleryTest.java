/*
 * Tests the gallery, the full-screen viewer and saving a picked photo through the filter screen.
 * All of them run against MediaProvider, which setUp registers under the MediaStore authority.
 * Rows are added with addMedia and its photo and video shortcuts. openGallery waits for the first
 * load, and openViewer clicks a grid cell and builds the viewer from the intent that click
 * started. The tests show that only rows under the "Film Camera" folders are listed, newest first
 * by modification time, 20 per page. Saved output is read back through the provider with decode.
 */
package com.lm.rolls.an.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lm.rolls.an.R;
import com.lm.rolls.an.TestUtil;
import com.lm.rolls.an.activity.BigPicActivity;
import com.lm.rolls.an.activity.FilterFrameActivity;
import com.lm.rolls.an.activity.PhotoActivity;
import com.lm.rolls.an.activity.WebViewActivity;
import com.lm.rolls.an.network.entity.KeyValueEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;

import app.util.AppEnv;
import app.util.OnlineParams;
import app.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** MediaStore stand-in: image and video rows in SQLite, their bytes in files. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate with a null path, which SQLite takes as an in-memory database, so
         * its rows last only as long as this provider.
         */
        SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // Both tables get the same columns. Every column but _id has no declared type, so
            // SQLite keeps whatever type is put in it.
            for (String table : new String[]{"images", "video"}) {
                mDb.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _display_name, relative_path,"
                        + " _data, mime_type, date_modified, description)");
            }
            return true;
        }

        /**
         * A MediaStore item URI has the segments external, images or video, media, and the id.
         * More than 3 segments therefore means an item whose id is the last segment, while a table
         * URI has 3 and gives null.
         */
        static String id(Uri uri) {
            return uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String id = id(uri);
            // Segment 1 names the table. An item URI ignores the caller's selection and args and
            // matches on _id alone, while a table URI passes them through with the sort.
            return mDb.query(uri.getPathSegments().get(1), projection, id == null ? selection : "_id=" + id,
                    id == null ? args : null, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            // Returns the stored mime_type, so a resolver's getType on an item gives what addMedia
            // put in, and null when no row matches.
            try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the table URI with the new row id appended, the same form id() parses; a
            // failed insert returns -1, which is appended as it is.
            return ContentUris.withAppendedId(uri, mDb.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The caller's selection is ignored and the id comes from the URI; on a table URI the
            // clause becomes "_id=null", which SQL matches to no row.
            return mDb.delete(uri.getPathSegments().get(1), "_id=" + id(uri), null);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Changes nothing and reports 0 rows.
            return 0;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Each row's bytes live in its own cache file named "media" plus the id, and
            // MODE_CREATE is added so the first write creates that file.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "media" + id(uri)),
                    ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }
    }

    static Uri addMedia(Uri table, String relativePath, String mimeType, long modified, String data) {
        // Only path, type, time and data are set, so _display_name and description stay null.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        values.put(MediaStore.MediaColumns.DATA, data);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    static Uri addPhoto(String relativePath, long modified) {
        // Photos and videos made here carry no _data path; only
        // pickedPhotoIsSavedToTheAlbumInTheChosenFrame supplies one.
        return addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, relativePath, "image/jpeg", modified, null);
    }

    static Uri addVideo(String relativePath, long modified) {
        return addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, relativePath, "video/mp4", modified, null);
    }

    @Before
    public void setUp() {
        // Registered anew before each test, so every test starts with a new provider and empty
        // tables.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The jump locations are cleared so the ad test can wait for them to be reloaded from the
        // backend.
        OnlineParams.jumpLocations = null;
        AppEnv.mLastClickTime = 0;
    }

    static PhotoActivity openGallery() {
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // Waits until the loading flag clears, that is until the first page is in the adapter.
        TestUtil.waitFor(() -> !activity.mIsLoading);
        return activity;
    }

    static ActivityController<BigPicActivity> openViewer(PhotoActivity gallery, int pos) {
        // The cell is built straight from the adapter, without laying out the grid, and its item
        // layout is clicked.
        gallery.mPhotoAdapter.getView(pos, null, gallery.mGridView).findViewById(R.id.rl_item).performClick();
        return Robolectric.buildActivity(BigPicActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
    }

    @Test
    public void galleryListsTheAppsMediaNewestFirstInPagesOfTwenty() {
        // 24 app photos modified at 0 to 23, one outside the folder at 500 and an app video at
        // 100.
        for (int i = 0; i < 24; i++) {
            addPhoto("Pictures/Film Camera/", i);
        }
        addPhoto("Pictures/Other/", 500);
        Uri video = addVideo("Movies/Film Camera/", 100);
        // A video row without a path is skipped, not a crash of the loader.
        addVideo(null, 300);

        PhotoActivity activity = openGallery();
        assertEquals(20, activity.mPhotoAdapter.getCount());
        // The photo at 500 is not in the app's folder, so the video at 100 is the newest listed
        // and comes first.
        assertEquals(video, activity.mPhotoAdapter.getItem(0).filePath);
        assertEquals(View.VISIBLE, activity.mGridView.getVisibility());
        assertEquals(View.GONE, activity.mEmptyLayout.getVisibility());
        // Edit mode exists below API 30 only: its button is hidden here.
        assertEquals(View.GONE, activity.mTitleRightTV.getVisibility());

        // Binding the last cell, as scrolling to the end does, loads the next page.
        activity.mPhotoAdapter.getView(19, null, activity.mGridView);
        // The second page brings the total to 25, the 24 photos plus the video; the path-less row
        // at 300 is not among them.
        TestUtil.waitFor(() -> activity.mPhotoAdapter.getCount() == 25);
        assertFalse(activity.mPhotoAdapter.hasMore);
    }

    @Test
    public void galleryWithoutAppMediaShowsTheEmptyState() {
        // DCIM/Camera is outside the app's folders, so nothing is listed.
        addPhoto("DCIM/Camera/", 1);
        PhotoActivity activity = openGallery();
        assertEquals(0, activity.mPhotoAdapter.getCount());
        assertEquals(View.GONE, activity.mGridView.getVisibility());
        assertEquals(View.VISIBLE, activity.mEmptyLayout.getVisibility());
    }

    @Test
    public void deleteInTheViewerRemovesThePhotoFromTheGallery() {
        addPhoto("Pictures/Film Camera/", 1);
        // Modified at 2, this photo is newest, so grid position 0 opens the viewer on it.
        Uri newest = addPhoto("Pictures/Film Camera/", 2);
        PhotoActivity gallery = openGallery();
        // Turning the device rebuilds the viewer, which still holds both photos.
        BigPicActivity viewer = openViewer(gallery, 0).recreate().get();
        assertEquals(2, viewer.mViewPager.getAdapter().getCount());

        viewer.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Idling lets the deletion reach both the viewer and the gallery before the checks.
        TestUtil.idle();

        assertEquals(1, viewer.mViewPager.getAdapter().getCount());
        assertEquals(1, gallery.mPhotoAdapter.getCount());
        // The photo left in the gallery is the older one, and a query on the deleted item's URI
        // finds no row.
        assertFalse(newest.equals(gallery.mPhotoAdapter.getItem(0).filePath));
        try (Cursor cursor = gallery.getContentResolver().query(newest, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void viewerPlaysAVideoAndSharesOnlyAfterLogin() throws Exception {
        // The only row, so it sits at grid position 0.
        Uri video = addVideo("Movies/Film Camera/", 1);
        // The video's first frame, as the page shows it.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(video)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BigPicActivity viewer = openViewer(openGallery(), 0).get();
        View page = viewer.mViewPager.getChildAt(0);
        // The play icon marks a page that shows a video.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_play).getVisibility());
        ImageView photo = page.findViewById(R.id.photoView);
        TestUtil.waitFor(() -> photo.getDrawable() != null);
        // A finger's tap: down, then up; the tap is confirmed once no second tap follows.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // A second of looper time is well past the double-tap wait, so the single tap is delivered
        // and the play intent is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The play intent carries the video's content URI itself as its data.
        assertEquals(video, play.getData());

        viewer.findViewById(R.id.rl_share).performClick();
        // Logged out, sharing starts nothing.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        PrefUtils.put("user_id", "u1");
        TestUtil.idle();
        viewer.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream extra is the video's URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void jumpAdOpensItsWebPageOrItsSchema() {
        TestUtil.startBackend();
        OnlineParams.loadOnlineParams();
        // The params load in the background, so the test waits until the jump locations arrive.
        TestUtil.waitFor(() -> OnlineParams.jumpLocations != null);
        PhotoActivity activity = openGallery();
        activity.mJumpAdIV.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A web entry opens WebViewActivity with the entry's path as the page to load.
        assertEquals(OnlineParams.jumpLocations.get(0).jumpList.get(0).jumpPath, page.getStringExtra("intent_web_html"));
        assertEquals("Film tips", page.getStringExtra("intent_web_title_name"));

        KeyValueEntity.JumpLocBean.JumpListBean bean = OnlineParams.jumpLocations.get(0).jumpList.get(0);
        // The loaded entry is changed in place, so the next gallery reads the schema type and
        // opens ACTION_VIEW on the parsed schema.
        bean.jumpType = "schema";
        bean.schema = "market://details?id=com.example";
        activity = openGallery();
        activity.mJumpAdIV.performClick();
        Intent schema = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, schema.getAction());
        assertEquals(Uri.parse(bean.schema), schema.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsSavedToTheAlbumInTheChosenFrame() throws Exception {
        PhotoActivity gallery = openGallery();
        // A real 400 by 300 JPEG is written to the cache and registered as a DCIM row whose _data
        // is its file path.
        File file = new File(gallery.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", "image/jpeg", 1, file.getPath());

        // The add button picks a photo through the system picker and opens it in the filter screen.
        gallery.findViewById(R.id.iv_add_photo).performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's result is fed back as if the user had chosen that row.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The filter screen receives the file path from _data, not the content URI.
        assertEquals(file.getPath(), open.getStringExtra("intent_image_path"));

        FilterFrameActivity filter = Robolectric.buildActivity(FilterFrameActivity.class, open).setup().get();
        // Without photos taken or Pro only the free film is offered.
        assertEquals(1, filter.mReelLL.getChildCount());
        ListView frames = filter.findViewById(R.id.lv_frame);
        // The frame at adapter position 1 is chosen; the size checks below match it to the cream
        // frame resource. A second of looper time lets the choice apply before saving.
        frames.getAdapter().getView(1, null, frames).findViewById(R.id.rl_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        filter.findViewById(R.id.tv_save).performClick();

        // In this test the picked row is the only one inserted earlier, and SQLite gives the next
        // row the next id, so the saved photo is picked plus one.
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(picked) + 1);
        // decode gives null until the saved bytes can be read, so this waits for the save to
        // finish.
        TestUtil.waitFor(() -> decode(filter, saved) != null);
        Bitmap result = decode(filter, saved);
        Bitmap frame = BitmapFactory.decodeResource(filter.getResources(), R.mipmap.frame_cream);
        // The saved image takes the frame bitmap's size, not the 400 by 300 of the picked photo.
        assertEquals(frame.getWidth(), result.getWidth());
        assertEquals(frame.getHeight(), result.getHeight());
        try (Cursor c = filter.getContentResolver().query(saved, new String[]{"relative_path"}, null, null, null)) {
            c.moveToFirst();
            // The album path is stored without a trailing slash.
            assertEquals("Pictures/Film Camera", c.getString(0));
        }
    }

    /**
     * Any failure while opening or reading gives null, as BitmapFactory.decodeStream also does for
     * bytes it cannot decode, so waitFor can poll on it.
     */
    static Bitmap decode(Activity activity, Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
