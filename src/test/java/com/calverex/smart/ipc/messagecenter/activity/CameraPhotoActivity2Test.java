/*
 * Checks the picture page for a message. The helper at the bottom raises an alarm whose picture is
 * a PNG written to the app cache and builds the page intent from the stored message with
 * BaseCameraMediaActivity.createIntent. Each test then starts the page from that intent under
 * Robolectric. One test checks which views the page shows; the other clicks share through
 * ShareChooser and checks the offered Uri. setUp registers the camera, and tearDown clears the
 * message store and removes the camera, so each test's own alarm is the first stored message.
 */
package com.calverex.smart.ipc.messagecenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.android.camera.sdk.CameraMessageStore;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.camera.utils.BitmapUtils;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.MD5Utils;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.video.weiget.draweeview.ZoomableDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraPhotoActivity2Test {
    private static final String DEV = "photocam1";

    @Before
    public void setUp() {
        ThingIPCSdk.getCameraStore().registerCamera(DEV, "{}", null);
    }

    @After
    public void tearDown() {
        CameraMessageStore.clear();
        ThingIPCSdk.getCameraStore().removeCamera(DEV);
    }

    @Test
    public void anAlarmPictureOfTheMessageStoreIsShownWithItsSaveAndShareButtons() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "alarm.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A blank 32 by 18 bitmap compressed to PNG gives a small, real image file for the
            // page to load.
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The message pages open a picture they cannot show in their player on this page.
        Intent intent = messagePictureIntent(shot);
        // Given type 102 and this picture path, createIntent must target CameraPhotoActivity2.
        assertEquals(CameraPhotoActivity2.class.getName(), intent.getComponent().getClassName());
        CameraPhotoActivity2 page = Robolectric.buildActivity(CameraPhotoActivity2.class, intent).setup().get();
        // Idling runs the work the page queued during setup before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.rv_pic).getVisibility());
        ZoomableDraweeView image = page.findViewById(R.id.iv_pic);
        // A non-null controller shows the zoomable view was given an image source.
        assertNotNull(image.getController());
        assertEquals("Motion", ((TextView) page.findViewById(R.id.message_title)).getText().toString());
        // The cloud icon stays hidden, while the save and share buttons below are shown.
        assertEquals(View.GONE, page.findViewById(R.id.iv_cloud).getVisibility());

        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void theShareButtonOffersTheSavedPictureAsAContentUri() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        Bitmap picture = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = messagePictureIntent(shot);
        CameraPhotoActivity2 page = Robolectric.buildActivity(CameraPhotoActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The picture was shared before, so its copy is already in the media folder.
        String name = MD5Utils.md5(CameraMessageStore.messagesOf(DEV).get(0).getAttachPics()) + ".jpg";
        BitmapUtils.saveBitmap(picture, IPCCameraUtils.mediaPath, name);

        Intent share;
        try {
            share = ShareChooser.share(page);
        } finally {
            // The copy is deleted even when sharing throws, so the media folder keeps no file from
            // this test.
            new File(IPCCameraUtils.mediaPath, name).delete();
        }

        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // ShareChooser enables death on file Uri exposure, so the stream must be a content Uri.
        // The read grant bit, isolated by masking the flags, must be set as well.
        assertEquals("content", image.getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static Intent messagePictureIntent(File shot) {
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "", 1700000000,
                "file://" + shot.getAbsolutePath(), null);
        CameraMessageBean message = CameraMessageStore.messagesOf(DEV).get(0);
        Intent intent = BaseCameraMediaActivity.createIntent(message.getAttachPics(), 102, "https",
                RuntimeEnvironment.getApplication(), DEV, false, "Motion", message.getTime(), message.getId(), null,
                CameraFlipMode.CLOSE);
        return intent;
    }
}
