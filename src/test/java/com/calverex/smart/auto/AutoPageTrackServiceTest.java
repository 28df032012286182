/*
 * Checks how the page tracking service chains pages. The service reports the page entered last,
 * while AutoPageLink holds the page before it. Leaving a page does not move either value, and
 * fragments are tracked by class name.
 */
package com.calverex.smart.auto;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.auto.page.track.api.AutoPageLink;
import com.calverex.smart.auto.page.track.api.AutoPageTrackService;
import com.calverex.smart.auto.page.track.api.PageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoPageTrackServiceTest {

    @Test
    public void eachPageBecomesTheSourceOfTheNext() {
        AutoPageTrackService service = MicroContext.findServiceByName(AutoPageTrackService.class.getName());
        service.trackPage(PageType.NATIVE, "devices", true);
        service.trackPage(PageType.MINI_APP, "energy", true);
        // Leaving energy changes nothing: the service still reports energy, and the link still
        // names devices, a native page, as its source.
        service.trackPage(PageType.MINI_APP, "energy", false);
        assertEquals("energy", service.getFromPageId());
        assertEquals("devices", AutoPageLink.INSTANCE.getFromPageId());
        assertEquals(PageType.NATIVE, AutoPageLink.INSTANCE.getFromPageType());

        // Entering a fragment makes its class name the current page and shifts energy into the
        // link's source.
        service.trackFragment(new Fragment(), true);
        assertEquals(Fragment.class.getName(), service.getFromPageId());
        assertEquals("energy", AutoPageLink.INSTANCE.getFromPageId());
    }
}
