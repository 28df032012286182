/*
 * Inflates the assistant widget's remote views from a created update service and checks what they
 * show. With no session, only the sign-in part is visible. In both sizes, the three chat buttons
 * have distinct labels and distinct background colours.
 */
package com.calverex.smart.thingassisant.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calverex.sample.R;
import com.calverex.smart.thingassisant.widget.service.ThingAssistantUpdateWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ThingAssistantUpdateWidgetServiceTest {

    @Test
    public void signedOutWidgetShowsOnlyTheSignInPart() {
        ThingAssistantUpdateWidgetService service =
                Robolectric.buildService(ThingAssistantUpdateWidgetService.class).create().get();
        // apply inflates the remote views into real views under a throwaway parent, so they can be
        // queried like a normal layout.
        View small = service.buildSmallViews().apply(service, new FrameLayout(service));

        // Only the sign-in layout may be visible; the chat and speech layouts must be gone, not
        // merely invisible.
        assertEquals(View.VISIBLE, small.findViewById(R.id.small_unlogin_layout).getVisibility());
        assertEquals(View.GONE, small.findViewById(R.id.small_chat_layout).getVisibility());
        assertEquals(View.GONE, small.findViewById(R.id.small_speech_layout).getVisibility());
    }

    /** The chat part's assistant, voice and photo buttons each say what they do, in colours of their own. */
    @Test
    public void chatButtonsAreToldApart() {
        ThingAssistantUpdateWidgetService service =
                Robolectric.buildService(ThingAssistantUpdateWidgetService.class).create().get();
        View small = service.buildSmallViews().apply(service, new FrameLayout(service));
        View large = service.buildLargeViews().apply(service, new FrameLayout(service));
        for (View widget : new View[]{small, large}) {
            Set<String> words = new HashSet<>();
            Set<Integer> colors = new HashSet<>();
            // Both sizes' ids are tried on each layout. Ids the layout lacks return null and are
            // skipped, so each pass collects only its own buttons.
            for (int id : new int[]{R.id.small_logo, R.id.small_voice, R.id.small_photograph,
                    R.id.large_logo, R.id.large_voice, R.id.large_photograph}) {
                TextView button = widget.findViewById(id);
                if (button == null) continue;
                words.add(button.getText().toString());
                // The cast expects each button's background to be a GradientDrawable; the default
                // colour of its colour state list is what gets compared.
                colors.add(((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
            }
            assertEquals(Set.of("Assistant", "Voice", "Photo"), words);
            // Three labels and three colours mean no two buttons share either one.
            assertEquals(3, colors.size());
        }
    }
}
