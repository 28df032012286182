// Stand-in for the maker's audio processing SDK: its constants.
package com.calverex.smart.audioprocess.api;

public class ThingAudioProcessConstants {

    public enum VAD_LEVEL {
        VAD_LEVEL_ZERO, VAD_LEVEL_VERYLOW, VAD_LEVEL_LOW, VAD_LEVEL_MEDIUM, VAD_LEVEL_HIGH
    }
}
