// Stand-in for the maker's dynamic string API: opens the mini-app debug tool.
package com.calverex.smart.dynamic.string.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsMiniAppDebugToolService extends MicroService {
    public abstract void openDebugTool();
}
