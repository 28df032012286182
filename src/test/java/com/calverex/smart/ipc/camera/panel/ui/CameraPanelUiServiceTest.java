package com.calverex.smart.ipc.camera.panel.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.ipc.panel.api.AbsCameraPanelUiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CameraPanelUiServiceTest {

    @Test
    public void pagesInNoFileAreAnsweredAsNoneAndLogged() {
        AbsCameraPanelUiService service = MicroContext.findServiceByName(AbsCameraPanelUiService.class.getName());
        assertNotNull(service);
        ShadowLog.clear();

        assertNull(service.getDoorbellActivityClass("doorbell"));
        assertNull(service.getDoorbellActivityClass("doorlock"));

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IntentUtils")) {
            logged |= item.msg.contains("DoorBellCallingActivity");
        }
        assertTrue(logged);
    }
}
