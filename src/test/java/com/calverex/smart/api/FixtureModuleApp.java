/*
 * Module app that records the target and bundle of a route call for the name fixture_app.
 */
package com.calverex.smart.api;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.thingmodule_annotation.ThingRouter;

@ThingRouter
public class FixtureModuleApp extends ModuleApp {
    String routed;
    Bundle extras;

    @Override
    public void route(Context context, String target, Bundle bundle, int requestCode) {
        // Other targets are ignored, so the fields keep their last matching values or stay null.
        if ("fixture_app".equals(target)) {
            routed = target;
            extras = bundle;
        }
    }
}
