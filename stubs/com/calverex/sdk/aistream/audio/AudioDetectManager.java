// Stand-in for the maker's AI stream SDK: the microphone's voice detector. No microphone records
// here, so a started detector hears nothing until it is stopped or destroyed.
package com.calverex.sdk.aistream.audio;

import com.calverex.sdk.aistream.bean.RecordParams;

public class AudioDetectManager {
    private static final AudioDetectManager INSTANCE = new AudioDetectManager();
    private volatile RecordParams params;

    public static AudioDetectManager getInstance() {
        return INSTANCE;
    }

    public void startDetector(RecordParams params) {
        this.params = params;
    }

    public boolean isDetecting() {
        return params != null;
    }

    public void stopRecord() {
        params = null;
    }

    public void destroyDetector() {
        params = null;
    }
}
