package com.calverex.smart.homearmed.camera.proxy.widget;

import android.os.Message;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;

/**
 * Posts 2022 on success and 2021 with errCode on failure. this$0 must be set before the SDK calls
 * back, because every accessor dereferences it.
 */
class HomeCameraView$10 implements OperationDelegateCallBack{
    public HomeCameraView this$0;

    @Override
    public void onSuccess(int sessionId, int requestId, String data) {
        Message message = Message.obtain();
        message.what = 2022;
        message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
        HomeCameraView.getMessageHandler(this$0).sendMessage(message);
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
        Message message = Message.obtain();
        message.what = 2021;
        message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
        message.getData().putInt("errCode", errCode);
        HomeCameraView.getMessageHandler(this$0).sendMessage(message);
    }
}
