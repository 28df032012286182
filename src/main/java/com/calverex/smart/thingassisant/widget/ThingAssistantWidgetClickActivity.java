package com.calverex.smart.thingassisant.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.calverex.smart.dynamic.resource.DynamicResource;

public class ThingAssistantWidgetClickActivity extends Activity {
    /**
     * Activity that dispatches a widget click and finishes right away
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing widget_click_action extra gives null, which dispatchClick ignores. All extras
        // are passed on for the speech cmd.
        ThingAssistantWidgetClickHandler.dispatchClick(this, getIntent().getStringExtra("widget_click_action"), getIntent().getExtras());
        finish();//执行完了直接finish掉，这里只做点击分发
    }

    /**
     * Wraps the base context with the dynamic resource context
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(DynamicResource.wrapContext(newBase));
    }

    @Override
    public Resources getResources() {
        return getBaseContext().getResources();
    }
}
