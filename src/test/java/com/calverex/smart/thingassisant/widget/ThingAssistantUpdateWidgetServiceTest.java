package com.calverex.smart.thingassisant.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.calverex.sample.R;
import com.calverex.smart.thingassisant.widget.service.ThingAssistantUpdateWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThingAssistantUpdateWidgetServiceTest {

    @Test
    public void signedOutWidgetShowsOnlyTheSignInPart() {
        ThingAssistantUpdateWidgetService service =
                Robolectric.buildService(ThingAssistantUpdateWidgetService.class).create().get();
        View small = service.buildSmallViews().apply(service, new FrameLayout(service));

        assertEquals(View.VISIBLE, small.findViewById(R.id.small_unlogin_layout).getVisibility());
        assertEquals(View.GONE, small.findViewById(R.id.small_chat_layout).getVisibility());
        assertEquals(View.GONE, small.findViewById(R.id.small_speech_layout).getVisibility());
    }
}
