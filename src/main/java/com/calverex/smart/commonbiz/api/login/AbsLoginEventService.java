package com.calverex.smart.commonbiz.api.login;

import android.content.Context;
import android.os.Bundle;
import com.calverex.smart.api.service.MicroService;

public abstract class AbsLoginEventService extends MicroService {

    public abstract void registerLoginEventCallback(LoginEventCallback callback);

    /** Signs the user in again, e.g. after the session ended; extras go to the login page. */
    public abstract void reLogin(Context context, Bundle extras);

    public abstract void gotoLogin(Context context, boolean clearTask);

    public interface LoginEventCallback {
        void onLogin();

        void onLogout();
    }
}
