package com.calverex.smart.light.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.light.album.activity.LightAlbumActivity;
import com.calverex.smart.light.album.activity.LightAlbumTransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LightAlbumActivityTest {

    @Test
    public void albumListsTheCameraTileFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // All three storage and image permissions are granted, so the count of 1 reflects the
        // camera tile alone and not a denied permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        LightAlbumActivity activity = Robolectric.buildActivity(LightAlbumActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void albumLoadsWithTheImagePermissionAloneOnAndroid13() throws InterruptedException {
        // Registers the one-photo provider under the media store authority, so the album's image
        // query reaches it.
        Robolectric.buildContentProvider(OnePhotoMediaStore.class).create(MediaStore.AUTHORITY);
        // Only READ_MEDIA_IMAGES is granted, the image permission that Android 13 uses in place of
        // general storage read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        LightAlbumActivity activity = Robolectric.buildActivity(LightAlbumActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The photo arrives after setup, so the test polls up to 50 times 20 ms apart, idling the
        // main looper each time, until the tile and the photo make two entries.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The device's media store holding one photo. */
    public static class OnePhotoMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED});
            cursor.addRow(new Object[]{7L, 1700000000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void transparentPageOpensTheAlbumForAPick() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightAlbumTransparentActivity.class)
                .putExtra("type", 0);
        LightAlbumTransparentActivity activity = Robolectric.buildActivity(LightAlbumTransparentActivity.class, intent)
                .setup().get();
        // The album start is read from the transparent page's started activities directly after
        // setup, with no looper idling.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LightAlbumActivity.class.getName(), next.getComponent().getClassName());
    }
}
