/*
 * Checks the tracking permission flow. A request from any activity other than the guide shows no
 * dialog and answers NOT_DETERMINED. The guide's request shows the dialog, and its left button
 * stores a denial that later requests return without asking.
 */
package com.calverex.smart.tracking.permission;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.calverex.smart.login_guide.ui.NewGuideActivity;
import com.calverex.smart.tracking.permission.api.TrackingPermissionStatus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingPermissionTest {

    /** The guide asks once; a denial is stored, and later asks answer it without a dialog. */
    @Test
    public void guideAsksOnceAndKeepsTheDenial() {
        // Fresco is initialized before the guide activity is built.
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(1).build());
        List<TrackingPermissionStatus> answers = new ArrayList<>();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // From a plain activity the callback gets NOT_DETERMINED and no dialog is created, as the
        // next check shows.
        TrackingPermission.INSTANCE.showDialog(other, s -> { answers.add(s); return null; });
        assertEquals(null, ShadowDialog.getLatestDialog());

        NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class).setup().get();
        TrackingPermission.INSTANCE.showDialog(guide, s -> { answers.add(s); return null; });
        // The dialog's left button gives the denying answer, and idling delivers it to the
        // callback.
        ShadowDialog.getLatestDialog().findViewById(com.calverex.smart.uispecs.R.id.btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // This third request finds the stored denial and answers at once, with no dialog.
        TrackingPermission.INSTANCE.showDialog(guide, s -> { answers.add(s); return null; });
        assertEquals(List.of(TrackingPermissionStatus.NOT_DETERMINED, TrackingPermissionStatus.DENIED,
                TrackingPermissionStatus.DENIED), answers);
        assertEquals(TrackingPermissionStatus.DENIED, TrackingPermission.INSTANCE.currentStatus());
    }
}
