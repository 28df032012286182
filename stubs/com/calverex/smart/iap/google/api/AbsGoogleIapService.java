// Stand-in for the maker's Google Play billing service API (iap google api).
package com.calverex.smart.iap.google.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsGoogleIapService extends MicroService {

    public abstract GoogleBillingPlugin getGoogleBillingPlugin();
}
