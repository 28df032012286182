// Stands in for the maker's user SDK plugin.
package com.calverex.smart.interior.api;

import com.calverex.smart.interior.callback.ILogoutSuccessListener;
import com.calverex.smart.sdk.api.IThingUser;

import java.util.List;

public interface IThingUserPlugin {
    IThingUser getUserInstance();

    /** The listeners told when the user has signed out; callers add to and remove from it. */
    List<ILogoutSuccessListener> getLogoutSuccessListeners();
}
