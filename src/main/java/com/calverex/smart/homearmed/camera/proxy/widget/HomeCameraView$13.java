package com.calverex.smart.homearmed.camera.proxy.widget;

import android.os.Message;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.stencil.utils.MessageUtil;

/**
 * Posts 2019 with arg1 0 and the data on success. On failure it posts 2018 with arg1 1 and no
 * errCode. this$0 must be set before the SDK calls back, because the accessors dereference it.
 */
class HomeCameraView$13 implements OperationDelegateCallBack{
    public HomeCameraView this$0;

    @Override
    public void onSuccess(int sessionId, int requestId, String data) {
        Message message = MessageUtil.getMessage(2019, 0, data);
        message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
        HomeCameraView.logView(this$0, "startRecord MSG_VIDEO_RECORD_BEGIN ARG1_OPERATE_SUCCESS handler=" + HomeCameraView.getMessageHandler(this$0) );
        HomeCameraView.getMessageHandler(this$0).sendMessage(message);
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
        Message message = MessageUtil.getMessage(2018, 1);
        message.getData().putString("intent_devid", HomeCameraView.getCameraManager(this$0).getDevId());
        HomeCameraView.logView(this$0, "startRecord MSG_VIDEO_RECORD_FAIL ARG1_OPERATE_FAIL handler=" + HomeCameraView.getMessageHandler(this$0) );
        HomeCameraView.getMessageHandler(this$0).sendMessage(message);
    }
}
