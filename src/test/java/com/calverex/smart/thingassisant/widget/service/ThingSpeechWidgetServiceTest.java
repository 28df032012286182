/*
 * Gets the speech widget service from the registry by its abstract class name and checks it
 * against a shadow widget manager. A widget kind counts as added only once an id is bound to its
 * provider. A pin request succeeds only when the launcher supports pinning and the name is one the
 * service declares.
 */
package com.calverex.smart.thingassisant.widget.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.speech.api.AbsSpeechWidgetService;
import com.calverex.smart.thingassisant.widget.ThingAssistantLargeWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ThingSpeechWidgetServiceTest {

    /** The service found by its abstract class sees the placed large widget only, and asks the launcher to pin a widget it declares. */
    @Test
    public void placedWidgetIsSeenAndPinIsRequested() {
        Context app = RuntimeEnvironment.getApplication();
        AbsSpeechWidgetService service = MicroContext.findServiceByName(AbsSpeechWidgetService.class.getName());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        assertFalse(service.isWidgetAdded(app, "speech_widget_large"));
        // Binding id 7 to the large provider is the placement; the small kind stays unplaced.
        widgets.bindAppWidgetId(7, new ComponentName(app, ThingAssistantLargeWidgetProvider.class));
        assertTrue(service.isWidgetAdded(app, "speech_widget_large"));
        assertFalse(service.isWidgetAdded(app, "speech_widget_small"));

        // Pinning reads as unsupported until the shadow is told otherwise, so this first request
        // fails.
        assertFalse(service.requestPinWidget(app, "speech_widget_todo_small"));
        widgets.setRequestPinAppWidgetSupported(true);
        assertTrue(service.requestPinWidget(app, "speech_widget_todo_small"));
        // An unknown name fails even with pinning supported.
        assertFalse(service.requestPinWidget(app, "speech_widget_unknown"));
    }
}
