package com.calverex.smart.statsdk.intercept;

import com.calverex.smart.statsdkapi.intercept.ILinkInterceptor;

import java.util.Map;

/**
 * Stores a link event's attributes as they are.
 */
public class DefaultLinkInterceptor implements ILinkInterceptor {

    @Override
    public void onInterceptor(Map<String, Object> attributes) {
    }
}
