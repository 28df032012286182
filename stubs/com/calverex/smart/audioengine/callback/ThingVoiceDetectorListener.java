// Stand-in for the maker's audio engine: what the voice detector hears.
package com.calverex.smart.audioengine.callback;

public interface ThingVoiceDetectorListener {
    void onVoiceData(byte[] data, int voiceLength, int pcmType);

    void onVoiceDetected();

    void onVoiceEnd();

    void onErrorHappened(int error);

    void onReachedFileEnd();
}
