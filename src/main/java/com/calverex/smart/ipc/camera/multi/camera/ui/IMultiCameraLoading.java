package com.calverex.smart.ipc.camera.multi.camera.ui;

public interface IMultiCameraLoading {

    void showStatus(int statusCode);

    void setViewSize(int size);

    /** A frame of the preview is shown: the loading gives way to it. */
    void onFrameRendered();
}
