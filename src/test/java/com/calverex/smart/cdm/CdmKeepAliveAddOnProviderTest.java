/*
 * Checks the keep-alive add-on provider that panels find by service name: each createAddOn call
 * gives a new add-on, onStart calls the next step after its attempt, and a static helper reads
 * whether a panel's config claims the keep-alive for itself. The binding helper carries only an
 * env; its other getters return null and it reports attached.
 */
package com.calverex.smart.cdm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.cdm.keepalive.addon.CdmKeepAliveAddOnImpl;
import com.calverex.smart.panel.common.api.addon.AddOnBinding;
import com.calverex.smart.panel.common.api.addon.AddOnEnv;
import com.calverex.smart.panel.common.api.addon.CdmKeepAliveAddOn;
import com.calverex.smart.panel.common.api.addon.CdmKeepAliveAddOnProvider;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CdmKeepAliveAddOnProviderTest {

    @Test
    public void eachPanelGetsItsOwnAddOnWhichAlwaysLetsTheNextStart() {
        CdmKeepAliveAddOnProvider provider = MicroContext.findServiceByName(CdmKeepAliveAddOnProvider.class.getName());
        CdmKeepAliveAddOn addOn = provider.createAddOn();
        // Two calls must give distinct objects, so one panel's add-on never shares state with
        // another's.
        assertNotSame(addOn, provider.createAddOn());

        AtomicBoolean next = new AtomicBoolean();
        // The flag is read right after onStart, so the next step runs synchronously; the attempted
        // flag is expected to be set even though the binding's context is null.
        addOn.onStart(binding(new AddOnEnv.RnApp("dev-1")), () -> next.set(true));
        assertTrue(next.get());
        assertTrue(((CdmKeepAliveAddOnImpl) addOn).attempted);
        addOn.onDetach();
    }

    @Test
    public void panelOwnsCdmOnlyWhenItsConfigSaysTrue() {
        DeviceBean bean = new DeviceBean();
        // A string with spaces and capitals, " TRUE ", is expected to count as true, while the
        // number 1 is not.
        bean.setPanelConfig(Collections.singletonMap("appConfig", Collections.singletonMap("applyCdm", " TRUE ")));
        assertTrue(CdmKeepAliveAddOnImpl.isPanelOwnedCdm(bean));
        bean.setPanelConfig(Collections.singletonMap("appConfig", Collections.singletonMap("applyCdm", 1)));
        assertFalse(CdmKeepAliveAddOnImpl.isPanelOwnedCdm(bean));
    }

    /**
     * Builds the binding that onStart receives: only getEnv returns data, and isAttached returns
     * true.
     */
    private static AddOnBinding binding(AddOnEnv env) {
        return new AddOnBinding() {
            @Override
            public AddOnEnv getEnv() {
                return env;
            }

            @Override
            public Context getContext() {
                return null;
            }

            @Override
            public Bundle getArguments() {
                return null;
            }

            @Override
            public LifecycleOwner getLifecycleOwner() {
                return null;
            }

            @Override
            public boolean isAttached() {
                return true;
            }

            @Override
            public ViewGroup findContainer(String name) {
                return null;
            }
        };
    }
}
