// Stand-in for the maker's web container API's service: what the web container adds to each web view.
package com.calverex.smart.webcontainer_api;

import com.calverex.smart.api.service.MicroService;

import java.util.List;

public abstract class WebContainerService extends MicroService {
    public abstract List<String> getExtraUserAgents();

    public abstract JsBridgeWhitelistChecker getJsBridgeWhitelistChecker();
}
