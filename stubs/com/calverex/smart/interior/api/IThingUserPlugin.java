// Stands in for the maker's user SDK plugin.
package com.calverex.smart.interior.api;

import com.calverex.smart.interior.callback.ILogoutSuccessListener;
import com.calverex.smart.sdk.api.IThingUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IThingUserPlugin {
    List<ILogoutSuccessListener> LOGOUT_SUCCESS_LISTENERS = new CopyOnWriteArrayList<>();

    IThingUser getUserInstance();

    /** Listeners told when a signed-out user's local session is removed. */
    default List<ILogoutSuccessListener> getLogoutSuccessListeners() {
        return LOGOUT_SUCCESS_LISTENERS;
    }
}
