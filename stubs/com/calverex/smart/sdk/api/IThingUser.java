// Stand-in for the maker's user SDK: the user API (sign-in, session).
package com.calverex.smart.sdk.api;

import com.calverex.sdk.user.model.IUser;
import com.calverex.smart.android.user.api.IGetQRCodeTokenCallback;
import com.calverex.smart.android.user.api.ILoginCallback;
import com.calverex.smart.android.user.api.ILogoutCallback;
import com.calverex.smart.android.user.bean.User;

public interface IThingUser extends IUser {
    void getQRCodeToken(String countryCode, IGetQRCodeTokenCallback callback);

    void QRCodeLogin(String countryCode, String token, ILoginCallback callback);

    /** Makes the user the session's signed-in user. */
    void loginSuccess(User user);

    boolean isLogin();

    /** Sets the signed-in user's time zone; fails when nobody is signed in. */
    void updateTimeZone(String timezoneId, IResultCallback callback);

    /** Stores the changed fields of the signed-in user. */
    void saveUser(User user);

    /** The signed-in user, or null when nobody is signed in. */
    User getUser();

    /** The address of a business domain (e.g. help_center, main_page) that the session keeps, or null. */
    String queryDomainByBizCodeAndKeyFromCache(String bizCode, String key);

    /** Signs the user out; fails when nobody is signed in. */
    void logout(ILogoutCallback callback);
}
