package com.calverex.smart.api.loginapi;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

public abstract class LoginPrivacyService extends MicroService {
    /** Shows what the user must still agree to, or the notice of an account being logged off. */
    public abstract void checkPrivacyAndLogOff(Activity activity);
}
