package com.calverex.smart.ipc.messagecenter.view;

import java.util.Map;

public interface ICameraAudioView {

    void showPlayIcon();

    void showPauseIcon();

    /** "duration" and "progress" of the playing audio, in ms. */
    void updateProgress(Map<String, Long> videoFrameInfo);
}
