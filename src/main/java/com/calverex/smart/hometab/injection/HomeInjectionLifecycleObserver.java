package com.calverex.smart.hometab.injection;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.api.start.PipeLineManager;

/** Runs the steps other modules inject into the home page's creation. */
public class HomeInjectionLifecycleObserver implements DefaultLifecycleObserver {

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        PipeLineManager.runScenario("com.calverex.smart.hometab.api.HomeInjectionPipelineScenarioType");
    }
}
