/*
 * Drives the photo-taking screen through its UI under Robolectric in three tests. The first opens
 * the screen through the URL router, then captures and confirms a cropped shot. The second feeds
 * it a gallery pick that does not decode, and the third shows the scan line on request. Each test
 * grants the camera permission before building the activity from an intent. Results are read back
 * from the activity's shadow and from the file it wrote.
 */
package com.calverex.smart.take.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.calverex.smart.api.router.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    @Test
    public void routeTakesACroppedPhotoAndReturnsItsPath() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("bizSource", "ai_multi_media_select");
        extras.putBoolean("cropSquare", true);
        // The router turns the "take_photo" name and these extras into an activity start from the
        // caller, which the shadow records instead of launching.
        UrlRouter.execute(UrlRouter.makeBuilder(caller, "take_photo", extras, 102416));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the recorded intent carries the router's extras into the activity under
        // test.
        TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_switch).getVisibility());
        activity.findViewById(R.id.img_capture).performClick();
        // Idling the main looper for a second runs capture work posted with delays, after which
        // the preview actions must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_preview_actions).getVisibility());

        activity.findViewById(R.id.img_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The photo comes back only as a file path under "imagePath"; a missing extra fails here
        // rather than at the file read below.
        String path = shadow.getResultIntent().getStringExtra("imagePath");
        assertNotNull(path);
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the decode reads only the image size into the options, so width
        // and height can be compared without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // Equal sides show that the cropSquare extra reached the saved file.
        assertEquals(options.outWidth, options.outHeight);
    }

    /**
     * Native graphics make BitmapFactory parse the real bytes, so the text file written below
     * fails to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageThatDoesNotDecodeLeavesTheCameraOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class);
        TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
        activity.findViewById(R.id.img_gallery).performClick();
        // The gallery button starts a pick for a result; its intent is kept so the reply can be
        // matched to that request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        File broken = new File(activity.getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        // The reply points at a file that holds plain text, which is the failing input for this
        // test.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        shadowOf(Looper.getMainLooper()).idle();

        // After the failed decode the capture controls stay up and the preview actions stay
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_capture).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_preview_actions).getVisibility());
    }

    @Test
    public void theScanLineShowsWhenTheCallerAsksForIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
                .putExtra("isShowScan", true);
        TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
        // Idling lets work the activity posted during setup run before the scan view's visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_view).getVisibility());
    }
}
