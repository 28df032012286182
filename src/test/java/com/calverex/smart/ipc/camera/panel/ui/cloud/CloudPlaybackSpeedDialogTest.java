/*
 * Builds the cloud playback speed dialog with three labels and a listener that collects picks, and
 * shows it on a bare activity. The test then clicks the "2X" view and checks that the listener got
 * only that label and that the dialog closed. speedViews holds one TextView per item, so its size
 * matches the three labels passed to setItems.
 */
package com.calverex.smart.ipc.camera.panel.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calverex.smart.ipc.camera.panel.ui.cloud.activity.dialog.CloudPlaybackSpeedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackSpeedDialogTest {

    @Test
    public void pickingASpeedReportsItAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        CloudPlaybackSpeedDialog dialog = new CloudPlaybackSpeedDialog(activity)
                .setItems(Arrays.asList("1X", "2X", "4X"))
                .setOnItemClickListener(picked::add)
                .build();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(3, dialog.speedViews.size());

        // The view is found by its text rather than by index, so the test does not depend on the
        // order of the views; if several matched, the last one would be used.
        TextView twice = null;
        for (TextView view : dialog.speedViews) {
            if ("2X".equals(view.getText().toString())) {
                twice = view;
            }
        }
        twice.performClick();

        assertEquals(Arrays.asList("2X"), picked);
        assertFalse(dialog.isShowing());
    }
}
