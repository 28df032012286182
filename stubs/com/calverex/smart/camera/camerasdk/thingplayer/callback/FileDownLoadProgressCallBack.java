// Stand-in for the maker's camera player SDK: progress of a file the camera sends.
package com.calverex.smart.camera.camerasdk.thingplayer.callback;

public interface FileDownLoadProgressCallBack {

    void onProgress(int sessionId, int requestId, int process, String fileName, Object ack);
}
