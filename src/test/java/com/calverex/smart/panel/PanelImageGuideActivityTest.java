/*
 * Checks the image guide activity. It is started from createIntent with a product id, a list of
 * images and a flag, and is set up fully or only created. The test then reads the pager's item
 * count and start position and the visibility of the tabs, taps the close button, and, for an
 * empty image list, checks that the activity finishes during creation.
 */
package com.calverex.smart.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.calverex.smart.panel.common.guide.PanelGuideImage;
import com.calverex.smart.panel.common.guide.PanelImageGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PanelImageGuideActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void guideLoopsOverItsImagesAndCloses() {
        PanelImageGuideActivity activity = Robolectric.buildActivity(PanelImageGuideActivity.class,
                PanelImageGuideActivity.Companion.createIntent(context, "p-1", Arrays.asList(
                        new PanelGuideImage("file:///guide/1.png", null, null),
                        new PanelGuideImage("file:///guide/2.png", "https://example.com/wiki", null)), false))
                .setup().get();
        ViewPager2 pager = activity.findViewById(com.calverex.smart.panel.commons.R.id.pager);
        // Two images give four pager items and a start at index 1, the count and start of a
        // looping pager with one extra page at each end.
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(com.calverex.smart.panel.commons.R.id.tabs).getVisibility());

        activity.findViewById(com.calverex.smart.panel.commons.R.id.close).performClick();
        // The close tap finishes the activity directly, without a looper idle.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideWithoutImagesClosesAtOnce() {
        PanelImageGuideActivity activity = Robolectric.buildActivity(PanelImageGuideActivity.class,
                PanelImageGuideActivity.Companion.createIntent(context, "p-1", Collections.emptyList(), true))
                .create().get();
        assertTrue(activity.isFinishing());
    }
}
