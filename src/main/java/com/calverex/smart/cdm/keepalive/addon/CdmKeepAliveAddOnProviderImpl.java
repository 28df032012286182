/*
 * Registered as a ThingService provider, it builds a new CdmKeepAliveAddOnImpl on each createAddOn
 * call. Each add-on therefore has its own attempted and pendingDevId state.
 */
package com.calverex.smart.cdm.keepalive.addon;

import androidx.annotation.NonNull;

import com.calverex.smart.panel.common.api.addon.CdmKeepAliveAddOn;
import com.calverex.smart.panel.common.api.addon.CdmKeepAliveAddOnProvider;
import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class CdmKeepAliveAddOnProviderImpl extends CdmKeepAliveAddOnProvider {

    @NonNull
    @Override
    public CdmKeepAliveAddOn createAddOn() {
        return new CdmKeepAliveAddOnImpl();
    }
}
