// Stand-in for the maker's camera player SDK: end of a file the camera sends.
package com.calverex.smart.camera.camerasdk.thingplayer.callback;

public interface FileDownloadFinishCallBack {

    void onFinished(int sessionId, int requestId, String fileName, int code, int errCode, Object data);
}
