/*
 * Exposes the login guide through the service interface: it names NewGuideActivity as the guide
 * screen and starts the guide by passing the "login_guide_new" url and the caller's bundle to
 * UrlRouter.
 */
package com.calverex.smart.login_guide.service;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.loginapi.LoginGuideService;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.login_guide.ui.NewGuideActivity;
import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class LoginGuideServiceImpl extends LoginGuideService {
    @Override
    public String getGuideActivityClassName() {
        return NewGuideActivity.class.getName();
    }

    @Override
    public void startLoginGuide(Context context, Bundle bundle, int requestCode) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "login_guide_new", bundle));
    }
}
