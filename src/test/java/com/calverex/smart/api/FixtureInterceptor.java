/*
 * Route interceptor that rewrites the target old_fixture to route_fixture and passes every other
 * target through unchanged.
 */
package com.calverex.smart.api;

import com.calverex.smart.api.router.RouterInterceptor;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.thingmodule_annotation.ThingRouteInterceptor;

@ThingRouteInterceptor
public class FixtureInterceptor implements RouterInterceptor {
    @Override
    public UrlBuilder intercept(UrlBuilder origin) {
        if ("old_fixture".equals(origin.target)) {
            origin.target = "route_fixture";
        }
        // The same builder is returned, changed in place.
        return origin;
    }
}
