// Stands in for the hand-landmarker SDK's configuration bean.
package com.calverex.smart.handlandmarker.api.bean;

public class HandConfig {
    public HandLandmarkerModelInfo modelInfo;
    public ThingHandRunningMode runningMode;
    public int currentDelegate;

    @Override
    public String toString() {
        return "HandConfig{runningMode=" + runningMode + ", delegate=" + currentDelegate + "}";
    }
}
