/*
 * Declares the calls a tile's tip takes for its position, recording and talk.
 */
package com.calverex.smart.ipc.camera.multi.camera.ui;

public interface IMultiCameraTip {

    void dismiss();

    void setPosition(int pos);

    void startRecord();

    void stopRecord();

    void startTalk();

    void resetTalk();

    void stopTalk();
}
