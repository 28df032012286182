/*
 * Robolectric tests of the voice message page, whose platform media player is the Robolectric
 * shadow. Each test registers the audio's length for one address and opens the page with a message
 * id, then taps the volume icon to play or pause. The first test checks the progress text and seek
 * range while playing and that pausing freezes them. The second test makes the first load fail
 * with an error and checks that the next tap loads and plays the audio. `tearDown` resets the
 * shadow's static media info and listeners between tests.
 */
package com.calverex.smart.ipc.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.calverex.smart.ipc.messagecenter.activity.BaseCameraMediaActivity;
import com.calverex.smart.ipc.messagecenter.activity.CameraAudioActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraAudioActivityTest {

    private static final String URL = "https://example.invalid/msg/voice.wav";

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void playShowsProgressAndPauses() {
        // The platform player here plays what it is told the audio's length is: 5 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraAudioActivity.class)
                .putExtra("extra_camera_uuid", "cam-audio")
                .putExtra(BaseCameraMediaActivity.EXTRA_URL, URL)
                .putExtra(BaseCameraMediaActivity.EXTRA_TITLE, "Doorbell voice message")
                .putExtra(BaseCameraMediaActivity.EXTRA_MESSAGE_ID, "msg-1");
        ActivityController<CameraAudioActivity> controller = Robolectric.buildActivity(CameraAudioActivity.class, intent).setup();
        CameraAudioActivity page = controller.get();
        // The presenter's selection holds only the message id passed as an extra.
        assertEquals(List.of("msg-1"), page.getMPresenter().getSelectedIds());
        assertEquals(View.VISIBLE, page.audioBinding.getRoot().getVisibility());

        page.binding.messageVolumeIcon.performClick();
        // 2600 ms of looper time after the tap. The text shows whole seconds, so 2600 of 5000 ms
        // reads "0:02/0:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));

        Drawable pause = page.binding.messageVolumeIcon.getDrawable();
        // The seek bar's range equals the 5000 ms duration, so progress maps one unit per
        // millisecond.
        assertEquals(5000, page.audioBinding.messageControlPanel.getSeekBar().getMax());
        assertEquals("0:02/0:05", page.audioBinding.messageControlPanel.getTimeText().toString());

        // The second tap pauses. Two more seconds of looper time leave the text at "0:02/0:05",
        // and the icon's drawable is a different object from the one shown while playing.
        page.binding.messageVolumeIcon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("0:02/0:05", page.audioBinding.messageControlPanel.getTimeText().toString());
        assertTrue(pause != page.binding.messageVolumeIcon.getDrawable());
        // Runs the page through pause, stop and destroy.
        controller.pause().stop().destroy();
    }

    @Test
    public void aVoiceMessageThatFailedToLoadPlaysOnTheNextTap() {
        // The first load never gets ready: the platform player reports an error instead.
        DataSource source = DataSource.toDataSource(URL);
        // A preparation delay of -1 makes the shadow player never finish preparing, so the only
        // outcome of this load is the error invoked below.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every shadow player created after this point, so the test can raise the error on
        // the exact player the page made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraAudioActivity.class)
                .putExtra("extra_camera_uuid", "cam-audio")
                .putExtra(BaseCameraMediaActivity.EXTRA_URL, URL)
                .putExtra(BaseCameraMediaActivity.EXTRA_TITLE, "Doorbell voice message")
                .putExtra(BaseCameraMediaActivity.EXTRA_MESSAGE_ID, "msg-2");
        ActivityController<CameraAudioActivity> controller = Robolectric.buildActivity(CameraAudioActivity.class, intent).setup();
        CameraAudioActivity page = controller.get();

        page.binding.messageVolumeIcon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second after the first tap, exactly one player exists.
        assertEquals(1, players.size());
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        // The network is back: a new tap loads the audio again and plays it.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
        page.binding.messageVolumeIcon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // The second tap must start a new load instead of staying on the failed one, reaching 0:02
        // of 0:05 after 2600 ms as in the first test.
        assertEquals("0:02/0:05", page.audioBinding.messageControlPanel.getTimeText().toString());
        controller.pause().stop().destroy();
    }
}
