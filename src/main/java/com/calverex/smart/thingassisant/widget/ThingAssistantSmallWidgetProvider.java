package com.calverex.smart.thingassisant.widget;

import android.content.Context;
import android.content.Intent;

import com.calverex.smart.thingassisant.widget.utils.ThingAssistantWidgetConstant;

/**
 * Receiver of the small widget
 *
 */
public class ThingAssistantSmallWidgetProvider extends ThingAssistantBaseWidgetProvider {

    /**
     * Core click response logic
     * Based on the widget click action, dispatches the click to the click handler;
     * a login status change refreshes the widgets.
     *
     * @param context Application contexts
     * @param intent Received broadcast, including parameters carried by the click
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            new StringBuilder().append("onReceive: ").append(action);
            // Extras are kept for the speech click: the handler reads an optional cmd from them.
            // An absent or empty cmd opens speech without one.
            if (ThingAssistantWidgetConstant.SPEECH_CLICK_ACTION.equals(action)) {
                ThingAssistantWidgetClickHandler.dispatchClick(context, action, intent.getExtras());
                return;
            } else if ("com.calverex.smart.ai.widget.small.LOGO_CLICK".equals(action) ||
                    "com.calverex.smart.ai.widget.small.VOICE_CLICK".equals(action) ||
                    "com.calverex.smart.ai.widget.small.PHOTOGRAPH_CLICK".equals(action) ||
                    "com.calverex.smart.ai.widget.small.UNLOGIN_CLICK".equals(action)) {
                // These action strings must stay identical to the handler's case labels. The
                // switch has no default, so an unknown action does nothing.
                ThingAssistantWidgetClickHandler.dispatchClick(context, action, null);
                return;
            }
            else if ("com.calverex.smart.thingassisant.widget.USER_LOGIN_STATUS_CHANGED".equals(action)) {
                refreshWidgets(context);
                return;
            }
            // Falling through keeps AppWidgetProvider's dispatch, so the system update broadcast
            // still reaches onUpdate and refreshes every widget.
            super.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
