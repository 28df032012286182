// Stand-in for the maker's audio processing SDK: echo cancelling, noise suppression and voice detection.
package com.calverex.smart.audioprocess.api;

public interface ThingAudioProcessorInterface {

    int setVadLevel(ThingAudioProcessConstants.VAD_LEVEL level);

    int enableAudioArichmetic(String name);

    int enableVad(boolean enable);

    /** 16-bit little-endian PCM; 1 when it holds voice, 2 when not, negative on error. */
    int voiceDetect(byte[] pcm, int sampleRate);

    int processReverseStream(byte[] pcm, int sampleRate);

    byte[] processStream(byte[] pcm, int sampleRate);
}
