package com.calverex.smart.thingassisant.widget;

import android.content.Context;
import android.content.Intent;

public class ThingAssistantTodoWidgetProvider extends ThingAssistantBaseWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            new StringBuilder().append("onReceive: ").append(action);

            if ("com.calverex.smart.ai.widget.todo.CREATE_CLICK".equals(action) ||
                    "com.calverex.smart.ai.widget.todo.SEARCH_CLICK".equals(action) ||
                    "com.calverex.smart.ai.widget.todo.UNLOGIN_CLICK".equals(action)) {
                ThingAssistantWidgetClickHandler.dispatchClick(context, action, null);// Unified click processing
                return;
            } else if ("com.calverex.smart.thingassisant.widget.USER_LOGIN_STATUS_CHANGED".equals(action)) {
                refreshWidgets(context);
                return;
            }

            // Reached only by unmatched actions, so the platform's update callback still runs
            // onUpdate.
            super.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
