/*
 * Abstract login service that gives the guide activity's class name and starts that guide with
 * extras and a request code.
 */
package com.calverex.smart.api.loginapi;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.service.MicroService;

public abstract class LoginGuideService extends MicroService {
    public abstract String getGuideActivityClassName();

    public abstract void startLoginGuide(Context context, Bundle bundle, int requestCode);
}
