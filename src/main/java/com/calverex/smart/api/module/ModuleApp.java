package com.calverex.smart.api.module;

import android.content.Context;
import android.os.Bundle;

/**
 * A feature module's entry: the Application creates it at start, the router calls {@link #route}
 * for the route names it serves, and events sent through the router reach {@link #invokeEvent}.
 */
public abstract class ModuleApp {

    public abstract void route(Context context, String target, Bundle bundle, int requestCode);

    public void invokeEvent(String eventName, Bundle bundle) {
    }
}
