/*
 * Extends the shared day-switch base for the cloud tab: the activity and root view go to the base
 * constructor, and the device id is kept in a public final field.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.ipc.camera.panel.ui.storage.base.assist.DayChangeAssistBase;

/**
 * The day row of the cloud tab.
 */
public class CloudDayChangeAssist extends DayChangeAssistBase {
    public final String devId;

    public CloudDayChangeAssist(Activity activity, View rootView, String devId) {
        super(activity, rootView);
        this.devId = devId;
    }
}
