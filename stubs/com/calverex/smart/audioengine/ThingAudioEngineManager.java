// Stand-in for the maker's audio engine: its manager, which the voice detectors need initialized.
package com.calverex.smart.audioengine;

import android.content.Context;

import com.calverex.smart.audioengine.callback.ThingAudioEngineListener;

public class ThingAudioEngineManager {
    private static volatile ThingAudioEngineManager instance;
    private static Context context;
    private volatile boolean initialized;

    public static Builder Builder() {
        return new Builder();
    }

    public static synchronized void init(Context appContext) {
        context = appContext;
    }

    public static ThingAudioEngineManager getInstance() {
        if (instance == null) {
            synchronized (ThingAudioEngineManager.class) {
                if (instance == null) {
                    instance = new ThingAudioEngineManager();
                }
            }
        }
        return instance;
    }

    public int initAudioEngine(ThingAudioEngineListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onError(-1);
            }
            return -1;
        }
        initialized = true;
        return 0;
    }

    public void deInitAudioEngine() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public static class Builder {
        public ThingAudioEngineManager build() {
            return getInstance();
        }
    }
}
