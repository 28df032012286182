/*
 * Looks up the login service by its class name on every call and forwards logout or the login
 * check to it; when no such service is registered, logout does nothing and the check reports that
 * no user is logged in.
 */
package com.calverex.smart.device_detail.utils;

import android.content.Context;

import com.calverex.smart.api.loginapi.LoginUserService;
import com.calverex.smart.api.service.MicroServiceManager;

public class LoginUtil {

    /**
     * 退出当前登录
     */
    public static void logout(Context context) {
        LoginUserService service = (LoginUserService) MicroServiceManager.getInstance().findServiceByName(LoginUserService.class.getName());
        if (service != null) {
            service.logout(context);
        }
    }

    /**
     * 判断当前是否有用户登录
     */
    public static boolean isLoggedIn() {
        LoginUserService service = (LoginUserService) MicroServiceManager.getInstance().findServiceByName(LoginUserService.class.getName());
        return service != null && service.isLogin();
    }
}
