/*
 * Looks up the camera panel UI service through MicroContext by its abstract class name and checks
 * how it maps a message type to a doorbell page: "doorbell" gives the calling activity and
 * "doorlock" gives the direct camera activity. A failed lookup is reported before either mapping
 * is asked for.
 */
package com.calverex.smart.ipc.camera.panel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.ipc.camera.doorbellpanel.activity.DoorBellDirectCameraActivity;
import com.calverex.smart.ipc.camera.panel.ui.doorbell.DoorBellCallingActivity;
import com.calverex.smart.ipc.panel.api.AbsCameraPanelUiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPanelUiServiceTest {

    @Test
    public void aDoorbellMessageOpensTheCallingPageAndADoorLockTheDirectPage() {
        AbsCameraPanelUiService service = MicroContext.findServiceByName(AbsCameraPanelUiService.class.getName());
        assertNotNull(service);

        assertEquals(DoorBellCallingActivity.class, service.getDoorbellActivityClass("doorbell"));
        assertEquals(DoorBellDirectCameraActivity.class, service.getDoorbellActivityClass("doorlock"));
    }
}
