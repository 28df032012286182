// Stand-in for the maker's JS bridge runtime: the context of a hybrid page, telling its components the host's lifecycle.
package com.calverex.smart.jsbridge.runtime;

import android.content.Context;
import android.content.ContextWrapper;

import com.calverex.smart.jsbridge.base.LifecycleEventListener;

import java.util.ArrayList;
import java.util.List;

public class HybridContext extends ContextWrapper {
    private final List<LifecycleEventListener> listeners = new ArrayList<>();

    public HybridContext(Context base) {
        super(base);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        listeners.remove(listener);
    }

    public void onHostResume() {
        for (LifecycleEventListener listener : new ArrayList<>(listeners)) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : new ArrayList<>(listeners)) {
            listener.onHostPause();
        }
    }

    public void onHostStop() {
        for (LifecycleEventListener listener : new ArrayList<>(listeners)) {
            listener.onHostStop();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : new ArrayList<>(listeners)) {
            listener.onHostDestroy();
        }
        listeners.clear();
    }
}
