// Stand-in for the maker's theme API's service: keeps the callbacks told of light/dark mode changes.
package com.calverex.smart.theme.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsThemeService extends MicroService {
    public abstract void addThemeCallback(ThemeCallback callback);

    public abstract void removeThemeCallback(ThemeCallback callback);
}
