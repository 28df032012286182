/*
 * Checks the video guide activity built from createIntent. A "size" extra of 300 by 200 is
 * expected to become the width and height of the guide container. Taps on the player surface and
 * the close button are checked against isFinishing. A second activity with an empty video address
 * is expected to finish as soon as it is set up.
 */
package com.calverex.smart.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calverex.smart.panel.commons.R;
import com.calverex.smart.panel.common.guide.PanelVideoGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanelVideoGuideActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void guideSizesItsBoxAndCloses() {
        // The int array passed under "size" is read as width then height, which the two
        // layout-param assertions match.
        Intent intent = PanelVideoGuideActivity.Companion.createIntent(context, "p-2",
                "file:///guide/1.mp4", "https://example.com/buy", false, true).putExtra("size", new int[]{300, 200});
        PanelVideoGuideActivity activity = Robolectric.buildActivity(PanelVideoGuideActivity.class, intent).setup().get();
        View box = activity.findViewById(R.id.guide_container);
        assertEquals(300, box.getLayoutParams().width);
        assertEquals(200, box.getLayoutParams().height);

        // No frame has been laid out yet, so a tap on the surface is outside the video and stays.
        activity.findViewById(R.id.player_surface).performClick();
        assertFalse(activity.isFinishing());
        // Unlike the surface tap, close finishes the activity at once.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());

        PanelVideoGuideActivity noVideo = Robolectric.buildActivity(PanelVideoGuideActivity.class,
                PanelVideoGuideActivity.Companion.createIntent(context, "p-2", "", null, true, false)).setup().get();
        assertTrue(noVideo.isFinishing());
    }
}
