// Stands in for the maker's user SDK plugin.
package com.calverex.smart.interior.api;

import com.calverex.sdk.user.model.IUser;

public interface IThingUserPlugin {
    IUser getUserInstance();
}
