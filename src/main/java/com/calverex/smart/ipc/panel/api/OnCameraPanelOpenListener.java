/*
 * Callback told when a device's camera panel is entered or left.
 */
package com.calverex.smart.ipc.panel.api;

import android.os.Bundle;

public interface OnCameraPanelOpenListener {

    void onEnterPanel(String devId, Bundle bundle);

    void onLeavePanel(String devId, boolean leaveByFinish);
}
