// Stands in for the maker's user SDK core: the signed-in user.
package com.calverex.sdk.user.model;

import com.calverex.smart.android.user.bean.User;

public interface IUser {
    boolean isLogin();

    /** The signed-in user, or null when nobody is signed in. */
    User getUser();

    /** Forgets the signed-in user on this device. */
    void removeUser();
}
