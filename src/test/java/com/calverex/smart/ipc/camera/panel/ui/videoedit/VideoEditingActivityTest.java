/*
 * Robolectric tests for the video editing page, opened from a camera alarm whose video is attached
 * to the message. The first test reaches the page through the URL router. It applies the first
 * effect to a local file and checks that a byte-identical copy lands in the download folder. The
 * second test opens the page directly on a remote address and checks that picking an effect fails
 * with a toast and leaves nothing selected. Every test gets a registered camera and a media player
 * that reports a 5000 ms length, and `tearDown` removes both again.
 */
package com.calverex.smart.ipc.camera.panel.ui.videoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.camera.sdk.CameraMessageStore;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.panel.api.videoedit.VideoEffectType;
import com.calverex.smart.ui.ReadableText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoEditingActivityTest {
    /**
     * Camera id that `setUp`, both tests and `tearDown` all share, so the message store and camera
     * store are emptied of exactly what the tests added.
     */
    private static final String DEV = "videoeditcam1";

    @Before
    public void setUp() {
        ThingIPCSdk.getCameraStore().registerCamera(DEV, "{}", null);
        // `MediaInfo(5000, 0)` makes every data source report a 5000 ms duration and finish
        // preparing with no delay, so playback can start while the looper is being idled.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        CameraMessageStore.clear();
        ThingIPCSdk.getCameraStore().removeCamera(DEV);
        // Drops the media info provider set in `setUp`, so later tests in the same process do not
        // inherit it.
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * Advances the paused main looper by 1.5 s in five 300 ms steps, running each task due in each
     * step. Delayed UI work, such as starting playback or hiding the save notice, has therefore
     * run before the next assertion.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Test
    public void aMessageVideoGetsAnEffectAndIsSavedToTheDownloadFolder() throws Exception {
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "alarm.mp4");
        // 20000 bytes whose values cycle through the byte range, because the cast wraps every 256.
        // This gives content the saved copy can be compared against byte for byte further down.
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(recording.toPath(), bytes);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "", 1700000000, null,
                "file://" + recording.getAbsolutePath());
        String videoUrl = CameraMessageStore.messagesOf(DEV).get(0).getAttachVideos()[0];

        // A bare host activity is needed only as the context the router starts the editing page
        // from.
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("extra_camera_uuid", DEV);
        bundle.putString("videoUrl", videoUrl);
        bundle.putString("stockId", "7");
        // `execute` must return true for the "video_editing" route, or no activity start is
        // recorded.
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(host, "video_editing", bundle)));
        // The start is recorded only once the main looper runs. `getNextStartedActivity` then
        // yields the intent, and building the page from that intent gives it the same extras the
        // router set.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        VideoEditingActivity page = Robolectric.buildActivity(VideoEditingActivity.class, started).setup().get();
        ReadableText.assertReadable(page.getWindow().getDecorView());
        settle();
        assertTrue(page.videoView.isVideoPlaying());

        page.findViewById(R.id.W1).performClick();
        // The RecyclerView creates its rows only during layout, so the test measures it at exactly
        // 1080 px wide and at most 200 px high and lays it out itself before reading child 0.
        RecyclerView effects = page.findViewById(R.id.q5);
        assertEquals(View.VISIBLE, effects.getVisibility());
        effects.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        effects.layout(0, 0, 1080, 200);
        effects.getChildAt(0).performClick();
        settle();
        // Child 0 of the effect list is expected to be the slow motion effect, and playback must
        // continue after it is applied.
        assertEquals(VideoEffectType.SLOW_MOTION, page.videoEditAssist.getSelected());
        assertTrue(page.videoView.isVideoPlaying());
        // Passes whether the progress dialog was never created or was created and then dismissed.
        assertTrue(page.editProgressDialog == null || !page.editProgressDialog.isShowing());

        page.findViewById(R.id.i5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only files whose names start with "transform-" count, and exactly one must exist. Its
        // contents must equal the 20000 source bytes.
        File[] saved = new File(IPCCameraUtils.DOWNLOAD_PATH).listFiles((dir, name) -> name.startsWith("transform-"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));
        // The notice `A2` shows right after saving and must be hidden again once `settle` has run
        // 1.5 s of delayed tasks.
        assertEquals(View.VISIBLE, page.findViewById(R.id.A2).getVisibility());
        settle();
        assertEquals(View.GONE, page.findViewById(R.id.A2).getVisibility());
    }

    @Test
    public void anEffectOnAVideoThatIsNotAtHandFailsAndLeavesTheVideoAsItWas() {
        // The video address points at a `.invalid` host, which cannot resolve, so the effect has
        // no local file to work on. This page is built from a direct intent, without the router or
        // a `stockId`.
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "", 1700000000, null,
                "https://media.invalid/alarm.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditingActivity.class);
        intent.putExtra("extra_camera_uuid", DEV);
        intent.putExtra("videoUrl", CameraMessageStore.messagesOf(DEV).get(0).getAttachVideos()[0]);
        VideoEditingActivity page = Robolectric.buildActivity(VideoEditingActivity.class, intent).setup().get();
        settle();

        page.findViewById(R.id.W1).performClick();
        RecyclerView effects = page.findViewById(R.id.q5);
        effects.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        effects.layout(0, 0, 1080, 200);
        // Child 1 is the second effect in the list, tapped after the same manual measure and
        // layout as in the first test.
        effects.getChildAt(1).performClick();
        settle();
        // The failure shows up as a toast carrying string `w`, and the selection stays null
        // instead of becoming the tapped effect.
        assertEquals(page.getString(R.string.w), ShadowToast.getTextOfLatestToast());
        assertEquals(null, page.videoEditAssist.getSelected());
        assertTrue(page.editProgressDialog == null || !page.editProgressDialog.isShowing());
    }
}
