package com.calverex.smart.thingassisant.widget;

import android.content.Context;
import android.content.Intent;

/**
 * AiToolsWidgetProvider
 *
 * Receiver of the AI assistant tools widget
 */
public class ThingAssistantAiToolsWidgetProvider extends ThingAssistantBaseWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is caught and printed, so a failing dispatch never escapes the receiver.
        try {
            String action = intent.getAction();
            new StringBuilder().append("onReceive: ").append(action);

            // Processing three different button clicks
            if ("com.calverex.smart.ai.widget.ai_tools.PHOTO_CLICK".equals(action) ||  // Take a photo to search
                "com.calverex.smart.ai.widget.ai_tools.INTERNET_SEARCH_CLICK".equals(action) ||  // Search the Internet
                "com.calverex.smart.ai.widget.ai_tools.UNLOGIN_CLICK".equals(action)) {  // Clicked while not logged in
                // No extras are forwarded. For photo and internet search, the handler checks login
                // itself and opens the app scheme when the user is logged out.
                ThingAssistantWidgetClickHandler.dispatchClick(context, action, null);  // Unified click processing
                return;
            } else if ("com.calverex.smart.thingassisant.widget.USER_LOGIN_STATUS_CHANGED".equals(action)) {  // Login status changed broadcast
                refreshWidgets(context);  // Refresh widget
                return;
            }

            // Unmatched actions go to AppWidgetProvider, which routes the system update and enable
            // broadcasts to onUpdate and onEnabled.
            super.onReceive(context, intent);  // Default handling
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
