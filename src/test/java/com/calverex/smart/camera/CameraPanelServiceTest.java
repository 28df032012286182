/*
 * Checks that the camera panel service passes enter and leave events, with the device id and the
 * leave flag, to a registered listener, and stops calling it once it is unregistered.
 */
package com.calverex.smart.camera;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.ipc.panel.api.AbsCameraPanelService;
import com.calverex.smart.ipc.panel.api.OnCameraPanelOpenListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraPanelServiceTest {

    @Test
    public void panelOpenAndLeaveReachRegisteredListenersOnly() {
        List<String> seen = new ArrayList<>();
        // The listener records each call as text, so order and arguments are compared in one
        // assertion.
        OnCameraPanelOpenListener listener = new OnCameraPanelOpenListener() {
            @Override
            public void onEnterPanel(String devId, Bundle bundle) {
                seen.add("enter " + devId);
            }

            @Override
            public void onLeavePanel(String devId, boolean leaveByFinish) {
                seen.add("leave " + devId + " " + leaveByFinish);
            }
        };
        AbsCameraPanelService service = MicroContext.findServiceByName(AbsCameraPanelService.class.getName());
        service.registerPanelOpenListener(listener);
        service.enterPanel("cam1", new Bundle());
        service.leavePanel("cam1", true);
        service.unregisterPanelOpenListener(listener);
        // After unregistering, entering cam2 with a null bundle must reach no listener, so seen
        // keeps just the two cam1 entries.
        service.enterPanel("cam2", null);

        assertEquals(List.of("enter cam1", "leave cam1 true"), seen);
    }
}
