// Stand-in for the maker's audio engine: a voice detector and player with 3A processing.
package com.calverex.smart.audioengine.api;

import com.calverex.smart.audioengine.callback.ThingPlayerListener;
import com.calverex.smart.audioengine.callback.ThingVoiceDetectorListener;

public interface ThingVoiceDetectorInterface {
    /** Sets the detector up from JSON parameters (sampleRate, channels, ...); 0 on success. */
    int initialize(String params);

    int initialize(int sampleRate, int channels, int codec, int level, int maxVoiceInMs, int noVoiceInMs,
                   int audioInputSource, int systemMode);

    /** Turns the 3A algorithms (anc, agc, aec) on or off from JSON; 0 on success. */
    int enableAudioArichmetic(String config);

    void start(ThingVoiceDetectorListener listener);

    void startPlayback(ThingPlayerListener listener);

    void stop();

    void destroy();
}
