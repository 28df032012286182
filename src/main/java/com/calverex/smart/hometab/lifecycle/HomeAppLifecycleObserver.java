/*
 * Observes a lifecycle owner and passes a fixed text under one tag to L.i at create, resume, pause
 * and destroy; start and stop keep the interface's empty defaults.
 */
package com.calverex.smart.hometab.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.android.common.utils.L;

/** Logs the home page's lifecycle. */
public class HomeAppLifecycleObserver implements DefaultLifecycleObserver {

    /**
     * Shared by all four callbacks.
     */
    private static final String TAG = "HomeAppLifecycle";

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        L.i(TAG, "home create");
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        L.i(TAG, "home resume");
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        L.i(TAG, "home pause");
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        L.i(TAG, "home destroy");
    }
}
