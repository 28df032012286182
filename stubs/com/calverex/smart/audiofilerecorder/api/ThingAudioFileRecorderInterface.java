// Stand-in for the maker's audio file recorder SDK.
package com.calverex.smart.audiofilerecorder.api;

public interface ThingAudioFileRecorderInterface {

    int initialize(String path);

    int startRecord(String path);

    int stopRecord();

    int deInitialize();
}
