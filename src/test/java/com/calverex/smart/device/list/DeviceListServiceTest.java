/*
 * Checks that AbsDeviceListService passes container visibility to registered listeners and hands
 * style switching to whichever DeviceInfoHolder is set. The service is found in the MicroContext
 * registry by its class name. The holder is an anonymous stub whose style manager always allows
 * switching and counts switchStyle calls. Setting the holder back to null makes quick switching
 * unavailable.
 */
package com.calverex.smart.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.device.list.api.bean.IRoomUIBean;
import com.calverex.smart.device.list.api.service.AbsDeviceListService;
import com.calverex.smart.device.list.api.ui.DeviceInfoHolder;
import com.calverex.smart.device.list.api.ui.IDeviceStyleManager;
import com.calverex.smart.device.list.api.ui.ListenersHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListServiceTest {

    @Test
    public void visibilityAndStyleGoThroughTheHolder() {
        AbsDeviceListService service = MicroContext.findServiceByName(AbsDeviceListService.class.getName());
        List<Boolean> seen = new ArrayList<>();
        // seen::add records each value the service passes to the listener, in order.
        service.registerContainerVisibilityListener(seen::add);
        service.setContainerVisible(true);
        // Setting the same value twice still notifies twice; the listener is not told only about
        // changes, which the two-element list below pins.
        service.setContainerVisible(true);
        assertEquals(List.of(true, true), seen);

        // A one-element array lets the anonymous classes below increment a count, since Java
        // lambdas and inner classes can only capture effectively final locals.
        int[] switches = {0};
        service.setDeviceInfoHolder(new DeviceInfoHolder() {
            // Only the style manager matters to this test; the selected room and the listeners
            // holder are null.
            public IRoomUIBean getSelectedRoom() {
                return null;
            }

            public IDeviceStyleManager getStyleManager() {
                return new IDeviceStyleManager() {
                    public boolean canSwitchStyle() {
                        return true;
                    }

                    public void switchStyle() {
                        switches[0]++;
                    }
                };
            }

            public ListenersHolder getListenersHolder() {
                return null;
            }
        });
        // Reports the style manager's canSwitchStyle, which the stub always answers with true.
        assertTrue(service.canQuickSwitch());
        service.switchDeviceStyle();
        assertEquals(1, switches[0]);
        // With no holder set there is no style manager to ask, and quick switching reports false
        // rather than throwing.
        service.setDeviceInfoHolder(null);
        assertFalse(service.canQuickSwitch());
    }
}
