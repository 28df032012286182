// Stand-in for the maker's camera player SDK: progress of a camera operation.
package com.calverex.smart.camera.camerasdk.thingplayer.callback;

public interface ProgressCallBack {

    void onProgress(int sessionId, int requestId, int progress, Object camera);
}
