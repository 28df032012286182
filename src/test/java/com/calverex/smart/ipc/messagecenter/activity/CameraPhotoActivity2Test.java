package com.calverex.smart.ipc.messagecenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.android.camera.sdk.CameraMessageStore;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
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
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "", 1700000000,
                "file://" + shot.getAbsolutePath(), null);
        CameraMessageBean message = CameraMessageStore.messagesOf(DEV).get(0);

        // The message pages open a picture they cannot show in their player on this page.
        Intent intent = BaseCameraMediaActivity.createIntent(message.getAttachPics(), 102, "https",
                RuntimeEnvironment.getApplication(), DEV, false, "Motion", message.getTime(), message.getId(), null,
                CameraFlipMode.CLOSE);
        assertEquals(CameraPhotoActivity2.class.getName(), intent.getComponent().getClassName());
        CameraPhotoActivity2 page = Robolectric.buildActivity(CameraPhotoActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.rv_pic).getVisibility());
        ZoomableDraweeView image = page.findViewById(R.id.iv_pic);
        assertNotNull(image.getController());
        assertEquals("Motion", ((TextView) page.findViewById(R.id.message_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.iv_cloud).getVisibility());

        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_share).getVisibility());
    }
}
