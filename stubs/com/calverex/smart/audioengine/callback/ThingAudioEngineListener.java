// Stand-in for the maker's audio engine: errors of the engine's setup.
package com.calverex.smart.audioengine.callback;

public interface ThingAudioEngineListener {
    void onError(int error);
}
