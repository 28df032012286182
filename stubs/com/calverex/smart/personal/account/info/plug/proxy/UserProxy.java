// Stands in for the maker's account info plug: the user SDK as the personal pages reach it.
package com.calverex.smart.personal.account.info.plug.proxy;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.user.model.IUser;
import com.calverex.smart.interior.api.IThingUserPlugin;

public final class UserProxy {
    private UserProxy() {
    }

    /** The user SDK, or null when its plugin is absent. */
    public static IUser getUserInstance() {
        IThingUserPlugin plugin = PluginManager.service(IThingUserPlugin.class);
        return plugin == null ? null : plugin.getUserInstance();
    }
}
