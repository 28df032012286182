/*
 * Checks the video page for a message. An alarm is raised whose video attachment is a URL followed
 * by @ and a key. The page intent is built from the stored message with
 * BaseCameraMediaActivity.createIntent and type 100, and the page is started under Robolectric.
 * One test checks the split URL and key and the finished loading state; the download test compares
 * the newly saved file byte for byte with its source; the share test checks the offered Uri
 * through ShareChooser. The download folder is listed before and after each action, so only .mp4
 * files that action added are examined and deleted.
 */
package com.calverex.smart.ipc.messagecenter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.android.camera.sdk.CameraMessageStore;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.uiview.loading.LoadingImageView;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraVideoActivity2Test {
    private static final String DEV = "videocam1";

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
    public void aMessageVideoOpensOnTheVideoPageAndPlays() {
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", 1700000000,
                "https://pic.example.invalid/1.jpg", "https://video.example.invalid/1.mp4@k3y");
        CameraMessageBean message = CameraMessageStore.messagesOf(DEV).get(0);

        // The message pages open a video they cannot show in their player on this page.
        Intent intent = BaseCameraMediaActivity.createIntent(message.getAttachVideos()[0], 100, "https",
                RuntimeEnvironment.getApplication(), DEV, false, "Motion", message.getTime(), message.getId(), null,
                CameraFlipMode.CLOSE);
        // Given type 100 and this video link, createIntent must target CameraVideoActivity2.
        assertEquals(CameraVideoActivity2.class.getName(), intent.getComponent().getClassName());
        CameraVideoActivity2 page = Robolectric.buildActivity(CameraVideoActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Motion", ((TextView) page.findViewById(R.id.message_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_video_panel).getVisibility());
        assertEquals("https://video.example.invalid/1.mp4", page.videoUrl);
        assertEquals("k3y", page.videoKey);
        // The message's video plays: the loading clears and download and share are offered.
        LoadingImageView loading = page.findViewById(R.id.X0);
        assertEquals(LoadingImageView.STATE_DONE, loading.getState());
        assertEquals(true, page.findViewById(R.id.iv_download).isEnabled());
    }

    @Test
    public void theDownloadButtonSavesTheMessageVideoToTheCameraDownloadFolder() throws Exception {
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "alarm.mp4");
        // Fills 200 KiB with byte values that repeat every 256 positions, so an exact comparison
        // of the copy means something.
        byte[] video = new byte[200 * 1024];
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(video);
        }
        CameraVideoActivity2 page = openMessageVideo(recording);
        File folder = new File(IPCCameraUtils.DOWNLOAD_PATH);
        // Names present before the click are removed from the later listing, leaving only files
        // this download added; exactly one is expected.
        Set<String> before = mp4sIn(folder);

        page.findViewById(R.id.iv_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> saved = mp4sIn(folder);
        saved.removeAll(before);
        assertEquals(1, saved.size());
        File copy = new File(folder, saved.iterator().next());
        try {
            assertArrayEquals(video, Files.readAllBytes(copy.toPath()));
            // The progress panel closes once the download finishes.
            assertEquals(View.GONE, page.findViewById(R.id.O7).getVisibility());
        } finally {
            // The copy is deleted even if an assertion fails, so later runs start from the same
            // folder contents.
            copy.delete();
        }
    }

    @Test
    public void theShareButtonOffersTheDownloadedVideoAsAContentUri() throws Exception {
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.mp4");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // 64 KiB of zeros is enough here, because only the shared Uri is checked and not the
            // file's content.
            out.write(new byte[64 * 1024]);
        }
        CameraVideoActivity2 page = openMessageVideo(recording);
        File folder = new File(IPCCameraUtils.DOWNLOAD_PATH);
        Set<String> before = mp4sIn(folder);

        Intent share;
        try {
            // Any .mp4 that appeared in the download folder during sharing is deleted, whether or
            // not sharing succeeded.
            share = ShareChooser.share(page);
        } finally {
            Set<String> saved = mp4sIn(folder);
            saved.removeAll(before);
            for (String name : saved) new File(folder, name).delete();
        }

        Uri video = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must use the content scheme and carry the read grant bit, which is isolated
        // by masking the intent's flags.
        assertEquals("content", video.getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static CameraVideoActivity2 openMessageVideo(File recording) {
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", 1700000000,
                null, "file://" + recording.getAbsolutePath() + "@k3y");
        CameraMessageBean message = CameraMessageStore.messagesOf(DEV).get(0);
        Intent intent = BaseCameraMediaActivity.createIntent(message.getAttachVideos()[0], 100, "https",
                RuntimeEnvironment.getApplication(), DEV, false, "Motion", message.getTime(), message.getId(), null,
                CameraFlipMode.CLOSE);
        CameraVideoActivity2 page = Robolectric.buildActivity(CameraVideoActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Collects the names of .mp4 files directly inside the folder. File.list returns null when the
     * folder is missing or unreadable, and that case gives an empty set.
     */
    private static Set<String> mp4sIn(File folder) {
        Set<String> names = new HashSet<>();
        String[] files = folder.list();
        if (files != null) {
            for (String name : files) {
                if (name.endsWith(".mp4")) names.add(name);
            }
        }
        return names;
    }
}
