package com.calverex.smart.light.scene.plug.data;

/**
 * One value on a range panel: its key, its current value, and its weight between the panel's bounds.
 */
public class LightProgressData {
    private String key;
    private float value;
    private boolean sync;
    public float weight;

    public LightProgressData(String key, float value, boolean sync) {
        this.key = key;
        this.value = value;
        this.sync = sync;
    }

    public String getKey() {
        return key;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isSync() {
        return sync;
    }
}
