// Stands in for the maker's login SDK core: the user SDK as the login pages reach it.
package com.calverex.smart.login.core.proxy;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.interior.api.IThingUserPlugin;
import com.calverex.smart.sdk.api.IThingUser;

public final class UserProxy {
    private UserProxy() {
    }

    /** The user SDK, or null when its plugin is absent. */
    public static IThingUser userInstance() {
        IThingUserPlugin plugin = PluginManager.service(IThingUserPlugin.class);
        return plugin == null ? null : plugin.getUserInstance();
    }
}
