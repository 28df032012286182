package com.calverex.smart.thingassisant.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.calverex.smart.thingassisant.widget.service.ThingAssistantUpdateWidgetService;
import com.calverex.smart.thingassisant.widget.utils.SpeechUtils;

/**
 * BaseWidgetProvider
 *
 * Receiver of the base widget, providing generic widget operations and lifecycle processing
 */
public class ThingAssistantBaseWidgetProvider extends AppWidgetProvider {

    /**
     * General methods for refreshing widgets
     * 
     * @param context Application contexts
     */
    public void refreshWidgets(Context context) {
        // Every provider subclass and the speech click refresh through this one service call, so
        // refresh behaviour is changed in one place.
        ThingAssistantUpdateWidgetService.enqueueWidgetUpdate(context);
    }

    /**
     * Called when the first widget of this provider is added
     * 
     * @param context Application contexts
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs only when the first instance of this provider is placed, so the flag marks that at
        // least one widget exists.
        SpeechUtils.setWidgetEnabled(true);
    }

    /**
     * System handles widget update requests by refreshing all widgets
     * 
     * @param context Application contexts
     * @param appWidgetManager Widget manager
     * @param appWidgetIds IDs of the widgets that need to be updated
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        new StringBuilder().append("onUpdate called with ").append(appWidgetIds.length).append(" widgets");
        // appWidgetIds is only used for the count. The refresh goes through the service regardless
        // of which ids the system asked for.
        refreshWidgets(context);
    }


}
