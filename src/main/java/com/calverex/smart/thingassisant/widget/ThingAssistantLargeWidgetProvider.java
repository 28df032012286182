/*
 * Routes the large widget's broadcasts. The speech click goes to the shared click handler along
 * with the intent's extras. The logo, voice, photograph and not-logged-in clicks go there with no
 * extras. A login-status change queues a refresh of every widget through the base provider, and
 * any other action falls through to the standard widget handling. Exceptions are caught and
 * printed, so the receiver always returns normally.
 */
package com.calverex.smart.thingassisant.widget;

import android.content.Context;
import android.content.Intent;

import com.calverex.smart.thingassisant.widget.utils.ThingAssistantWidgetConstant;

public class ThingAssistantLargeWidgetProvider extends ThingAssistantBaseWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            new StringBuilder().append("onReceive: ").append(action);
            if (ThingAssistantWidgetConstant.SPEECH_CLICK_ACTION.equals(action)) {
                // The speech click is the only one that forwards extras, because the handler reads
                // an optional cmd string from them.
                ThingAssistantWidgetClickHandler.dispatchClick(context, action, intent.getExtras());
                return;
            } else if ("com.calverex.smart.ai.widget.large.LOGO_CLICK".equals(action) ||
                    "com.calverex.smart.ai.widget.large.VOICE_CLICK".equals(action) ||
                    "com.calverex.smart.ai.widget.large.PHOTOGRAPH_CLICK".equals(action) ||
                    "com.calverex.smart.ai.widget.large.UNLOGIN_CLICK".equals(action)) {
                ThingAssistantWidgetClickHandler.dispatchClick(context, action, null);
                return;
            }
            else if ("com.calverex.smart.thingassisant.widget.USER_LOGIN_STATUS_CHANGED".equals(action)) {
                refreshWidgets(context);
                return;
            }
            super.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
