// Stand-in for the maker's camera SDK: a camera's alarm messages.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.messagecenter.bean.AITagBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageClassifyBean;
import com.calverex.smart.ipc.messagecenter.bean.NmcClassifyTypeBean;

import java.util.List;

public interface IThingCameraMessage {

    void queryMotionDaysByMonth(String devId, int year, int month, String timeZoneId, IThingResultCallback<List<String>> callback);

    void queryAlarmDetectionClassify(String devId, IThingResultCallback<List<CameraMessageClassifyBean>> callback);

    void getAlarmDetectionMessageList(String devId, int startTime, int endTime, String[] msgCodes, String[] tags,
                                      int offset, int limit, IThingResultCallback<List<CameraMessageBean>> callback);

    /** The messages of an AI protection's group, the newest first. */
    void getAiProtectGroupMessages(String groupId, IThingResultCallback<List<CameraMessageBean>> callback);

    void deleteMotionMessageList(List<String> ids, IThingResultCallback<Boolean> callback);

    void getMessageAITags(String devId, IThingResultCallback<List<AITagBean>> callback);

    void queryMessageClassifyTypes(String devId, IThingResultCallback<List<NmcClassifyTypeBean>> callback);

    void destroy();
}
