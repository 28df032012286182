// Stand-in for the maker's Google Play billing service: no store is connected here.
package com.calverex.smart.iap.google.api;

import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class GoogleIapService extends AbsGoogleIapService {

    private final GoogleBillingPlugin plugin = new GoogleBillingPlugin();

    @Override
    public GoogleBillingPlugin getGoogleBillingPlugin() {
        return plugin;
    }
}
