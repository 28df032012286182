package com.calverex.smart.light.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        LightAlbumActivity activity = Robolectric.buildActivity(LightAlbumActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void transparentPageOpensTheAlbumForAPick() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightAlbumTransparentActivity.class)
                .putExtra("type", 0);
        LightAlbumTransparentActivity activity = Robolectric.buildActivity(LightAlbumTransparentActivity.class, intent)
                .setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LightAlbumActivity.class.getName(), next.getComponent().getClassName());
    }
}
