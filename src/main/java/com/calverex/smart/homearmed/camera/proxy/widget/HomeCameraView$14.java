package com.calverex.smart.homearmed.camera.proxy.widget;

import android.os.Message;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.stencil.utils.MessageUtil;

/**
 * Posts the same messages as the view's own stop-record callbacks: 2020 with arg1 0 and the data
 * on success, and arg1 1 without errCode on failure. this$0 must be set before the SDK calls back.
 */
class HomeCameraView$14 implements OperationDelegateCallBack{
    public HomeCameraView this$0;

    @Override
    public void onSuccess(int sessionId, int requestId, String data) {
        Message message = MessageUtil.getMessage(2020, 0, data);
        message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
        HomeCameraView.logView(this$0, "startRecord MSG_VIDEO_RECORD_OVER ARG1_OPERATE_SUCCESS handler=" + HomeCameraView.getMessageHandler(this$0) );
        HomeCameraView.getMessageHandler(this$0).sendMessage(message);
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
        Message message = MessageUtil.getMessage(2020, 1);
        message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
        HomeCameraView.logView(this$0, "startRecord MSG_VIDEO_RECORD_OVER ARG1_OPERATE_FAIL handler=" + HomeCameraView.getMessageHandler(this$0) );
        HomeCameraView.getMessageHandler(this$0).sendMessage(message);
    }
}
