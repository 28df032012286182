// Stand-in for the maker's statistics SDK API: sees a link event's attributes before it is stored.
package com.calverex.smart.statsdkapi.intercept;

import java.util.Map;

public interface ILinkInterceptor {
    void onInterceptor(Map<String, Object> attributes);
}
