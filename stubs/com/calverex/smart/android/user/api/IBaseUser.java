// Stand-in for the maker's user SDK: the signed-in user's basic data.
package com.calverex.smart.android.user.api;

public interface IBaseUser {
    /** Phone country code of the signed-in user, or null when nobody is signed in. */
    String phoneCode();

    /** Id of the signed-in user, or null when nobody is signed in. */
    String getUid();
}
