// Stands in for the maker's user SDK plugin that tells listeners of the user's sign-out.
package com.calverex.smart.interior.api;

import com.calverex.smart.interior.callback.ILogoutSuccessListener;

public interface IThingUserListenerPlugin {
    void registerLogoutListener(ILogoutSuccessListener listener);

    void unregisterLogoutListener(ILogoutSuccessListener listener);
}
