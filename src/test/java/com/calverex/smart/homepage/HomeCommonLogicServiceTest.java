/*
 * Robolectric test of the service registered under AbsHomeCommonLogicService's class name,
 * covering events, blocks and observers. Blocks run when executeBlock or a sent event names them,
 * and observers are tied either to a lifecycle owner or observe forever, sticky or not. The
 * service is process-wide, so the family list part counts the deliveries that arrive without the
 * test's block and asserts relative to that count.
 */
package com.calverex.smart.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService;
import com.calverex.smart.homepage.bean.HomeChangeBean;
import com.calverex.smart.homepage.block.common.CommonIntBlock;
import com.calverex.smart.homepage.common.block.common.family.HomeFamilyListBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeCommonLogicServiceTest {

    @Test
    public void aDeclaredEventRunsItsBlockAndObserversGetOnlyLaterDataUnlessSticky() {
        AbsHomeCommonLogicService service = MicroContext.findServiceByName(AbsHomeCommonLogicService.class.getName());
        assertTrue(service instanceof HomeCommonLogicService);
        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();

        // The home data service of an earlier test may hold a family list block of its own.
        List<HomeChangeBean> changes = new ArrayList<>();
        // Observes the event a family list block sends, not the event the test sends.
        service.<HomeChangeBean>observeEvent("home_available_family_changed", owner, changes::add);
        service.registerEvent("home_family_list");
        service.sendEvent("home_family_list", null);
        int others = changes.size();
        service.registerBlock(new HomeFamilyListBlock(owner));
        service.sendEvent("home_family_list", null);
        // Each earlier block runs again on the second send and the new block adds one; with one
        // earlier block, changes goes from 1 to 3.
        assertEquals(2 * others + 1, changes.size());

        // A block sending the event of its own name runs once.
        List<Integer> values = new ArrayList<>();
        // Built with 3, yet the observer is expected to get 7, the value passed in the bundle
        // under the block's name.
        service.registerBlock(new CommonIntBlock(owner, "t_scan", 3));
        service.registerEvent("t_scan");
        service.<Integer>observeEvent("t_scan", owner, values::add);
        Bundle bundle = new Bundle();
        bundle.putInt("t_scan", 7);
        service.executeBlock("t_scan", bundle);
        assertEquals(Collections.singletonList(7), values);

        List<Integer> late = new ArrayList<>();
        List<Integer> sticky = new ArrayList<>();
        // The non-sticky forever observer receives nothing until the next send, while the sticky
        // one receives the last value, 7, immediately.
        service.<Integer>observeEventForever("t_scan", false, late::add);
        service.<Integer>observeEventForever("t_scan", true, sticky::add);
        assertTrue(late.isEmpty());
        assertEquals(Collections.singletonList(7), sticky);
    }
}
