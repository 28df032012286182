package com.calverex.smart.api.router;

/**
 * Sees every route before it opens (register with @ThingRouteInterceptor). Returns the builder to
 * open (the same or another), or null or a builder with an empty target when it handled the route.
 */
public interface RouterInterceptor {
    UrlBuilder intercept(UrlBuilder origin);
}
