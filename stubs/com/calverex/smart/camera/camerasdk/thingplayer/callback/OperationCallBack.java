// Stand-in for the maker's camera player SDK: result of a camera operation.
package com.calverex.smart.camera.camerasdk.thingplayer.callback;

public interface OperationCallBack {

    void onSuccess(int sessionId, int requestId, String data, Object camera);

    void onFailure(int sessionId, int requestId, int errCode, Object camera);
}
