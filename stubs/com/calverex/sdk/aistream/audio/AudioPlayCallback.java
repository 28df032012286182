// Stand-in for the maker's AI stream SDK: the course of playing received audio.
package com.calverex.sdk.aistream.audio;

public interface AudioPlayCallback {
    void onPlayStart();

    void onPlayFinish();

    void onPlayError(int code, String msg);
}
