package com.smart.app;

import android.app.Application;

import com.calverex.smart.api.MicroContext;

public class SmartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MicroContext.init(this);
        MicroContext.startModuleApps();
    }
}
