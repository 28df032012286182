/*
 * An abstract microservice that says whether a guide is enabled and builds its view for a given
 * activity.
 */
package com.calverex.smart.after_login_guide.api;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsEnergyAfterLoginGuideService extends MicroService {

    public abstract boolean isGuideEnabled();

    public abstract View getGuideView(Activity activity);
}
