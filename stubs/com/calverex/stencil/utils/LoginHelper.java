// Stands in for the maker's UI stencil login helper: signing out through the user SDK.
package com.calverex.stencil.utils;

import android.content.Context;

import com.calverex.smart.android.user.api.ILogoutCallback;
import com.calverex.smart.home.sdk.ThingHomeSdk;

public final class LoginHelper {
    private LoginHelper() {
    }

    public static void logout(ILogoutCallback callback) {
        ThingHomeSdk.getUserInstance().logout(callback);
    }

    /** Forgets what this device kept of the signed-out user. */
    public static void clearUserData(Context context) {
        ThingHomeSdk.getUserInstance().removeUser();
    }
}
