// Stand-in for the maker's web container API: says whether a page may call the JS bridge.
package com.calverex.smart.webcontainer_api;

public interface JsBridgeWhitelistChecker {
    boolean isAllowed(String url);
}
