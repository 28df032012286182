/*
 * Abstract service that tells whether a user is logged in and logs the user out.
 */
package com.calverex.smart.api.loginapi;

import android.content.Context;
import com.calverex.smart.api.service.MicroService;

public abstract class LoginUserService extends MicroService {
    public abstract boolean isLogin();

    public abstract void logout(Context context);
}
