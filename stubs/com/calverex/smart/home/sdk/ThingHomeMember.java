// Stands in for the maker's home SDK member manager. The home data cache holds no members, so a
// member cannot be found and every call answers an error.
package com.calverex.smart.home.sdk;

import com.calverex.smart.sdk.api.IResultCallback;

public final class ThingHomeMember {
    private static final ThingHomeMember INSTANCE = new ThingHomeMember();

    private ThingHomeMember() {
    }

    public static ThingHomeMember getInstance() {
        return INSTANCE;
    }

    public void removeMember(long memberId, IResultCallback callback) {
        callback.onError("MEMBER_NOT_FOUND", "no member " + memberId);
    }
}
