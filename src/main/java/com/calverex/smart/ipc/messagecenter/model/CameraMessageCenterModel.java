/*
 * Keeps the camera message center's data for one device: the message list, the calendar days that
 * have messages, the classify, AI tag and notification type lists, and the messages picked for
 * deletion. Each query goes through the SDK message object made in the constructor. Each callback
 * fills the matching list or map and then posts a numeric code on the shared handler, so the
 * screen reads the new data through the getters after that code arrives. Paging works through
 * loadedCount and pageSize, which loadAlarmMessages advances and reloadAlarmMessages resets. When
 * the SDK gives no message API, cameraMessage stays null and most queries do nothing.
 */
package com.calverex.smart.ipc.messagecenter.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingCameraMessage;
import com.calverex.smart.android.camera.sdk.api.IThingIPCMsg;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.camera.base.model.BaseCameraModel;
import com.calverex.smart.camera.base.utils.UrlRouterUtils;
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager;
import com.calverex.smart.camera.utils.CameraTimeUtil;
import com.calverex.smart.commonbiz.relation.api.AbsRelationService;
import com.calverex.smart.commonbiz.relation.api.IRelationService;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.messagecenter.bean.AITagBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageClassifyBean;
import com.calverex.smart.ipc.messagecenter.bean.NmcClassifyTypeBean;
import com.calverex.smart.ipc.panel.api.AbsCameraEventReportService;
import com.calverex.stencil.utils.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraMessageCenterModel extends BaseCameraModel implements ICameraMessageCenterModel {

    /**
     * Stays null when ThingIPCSdk.getMessage() returns null; every remote call checks it first,
     * and onDestroy releases it.
     */
    public IThingCameraMessage cameraMessage;
    /**
     * Maps a year-and-month key to the list of day strings that have messages, so each month is
     * fetched at most once per model.
     */
    public Map<String, List<String>> daysByMonth;

    /**
     * Grows page by page through loadAlarmMessages; reloadAlarmMessages and a successful delete
     * are the only steps that remove entries.
     */
    public List<CameraMessageBean> messageList;

    public final List<CameraMessageClassifyBean> classifyList;
    public final List<AITagBean> aiTagList;
    public final List<NmcClassifyTypeBean> nmcClassifyTypeList;

    public SelectModeEnum selectMode;
    /**
     * Holds the same bean objects as messageList, and each bean's delete flag is kept in step with
     * its membership here.
     */
    public final List<CameraMessageBean> selectedMessages;
    /**
     * Used as the offset of the next page and raised by the size of each page that arrives.
     */
    public int loadedCount = 0;
    public int pageSize = 30;

    /**
     * The lists are created here and never replaced, so callers that keep a reference from a
     * getter see later updates.
     */
    public CameraMessageCenterModel(Context context, String devId, SafeHandler handler) {
        super(context, devId, handler);
        IThingIPCMsg msg = ThingIPCSdk.getMessage();
        if (msg != null) {
            cameraMessage = msg.createCameraMessage();
        }
        daysByMonth = new HashMap<>();
        messageList = new ArrayList<>();
        selectedMessages = new ArrayList<>();
        classifyList = new ArrayList<>();
        aiTagList = new ArrayList<>();
        nmcClassifyTypeList = new ArrayList<>();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraMessage != null) {
            cameraMessage.destroy();
        }
    }

    @Override
    public Map<String, List<String>> getDaysByMonth() {
        return daysByMonth;
    }

    @Override
    public void queryDaysByMonth(int year, int month) {
        // Cache key is the year followed by the two-digit month
        String key = String.valueOf(year);
        // Pads months below 10, so month 3 appends 03 and month 11 appends 11, which keeps every
        // key the same length.
        key += month < 10 ? "0" + month : String.valueOf(month);
        if (daysByMonth.containsKey(key)) {
            mHandler.sendEmptyMessage(8000);
            return;
        }
        if (cameraMessage == null) {
            return;
        }
        // Days are counted in the device's own time zone, not the phone's, so a day's boundaries
        // match the device's clock.
        String timeZoneId = CameraTimeUtil.getDeviceTimeZone(mDeviceBean.getDevId()).getID();
        // The lambda needs an effectively final copy, because key is reassigned after it is
        // declared.
        final String finalKey = key;
        cameraMessage.queryMotionDaysByMonth(mDeviceBean.getDevId(), year, month, timeZoneId, new IThingResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                daysByMonth.put(finalKey, result);
                mHandler.sendEmptyMessage(8000);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mHandler.sendEmptyMessage(8001);
            }
        });
    }

    @Override
    public void queryClassifyList(String devId) {
        if (cameraMessage != null) {
            cameraMessage.queryAlarmDetectionClassify(devId, new IThingResultCallback<List<CameraMessageClassifyBean>>() {
                @Override
                public void onSuccess(List<CameraMessageClassifyBean> result) {
                    if (result != null && result.size() > 0) {
                        result.get(0).setSelected(true);
                    }
                    if (result != null) {
                        classifyList.clear();
                        classifyList.addAll(result);
                        mHandler.sendEmptyMessage(8100);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mHandler.sendEmptyMessage(8101);
                }
            });
        }
    }

    @Override
    public List<CameraMessageClassifyBean> getClassifyListItems() {
        return classifyList;
    }

    @Override
    @SuppressLint("CheckResult")
    public boolean loadAlarmMessages(int startTime, int endTime, String[] msgCode, String[] tags) {
        if(cameraMessage != null) {
            cameraMessage.getAlarmDetectionMessageList(getDevId(), startTime, endTime, msgCode, tags, loadedCount, pageSize, new IThingResultCallback<List<CameraMessageBean>>() {
                @Override
                public void onSuccess(List<CameraMessageBean> result) {
                    if (result != null) {
                        messageList.addAll(result);
                        loadedCount += result.size();
                        // The new page goes to the handler with a second argument of 0, while
                        // errors use 1. A null result still counts as success but carries no page.
                        mHandler.sendMessage(MessageUtil.getMessage(2081, 0, result));
                    } else {
                        mHandler.sendMessage(MessageUtil.getMessage(2081, 0));
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mHandler.sendMessage(MessageUtil.getMessage(2081, 1));
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public List<CameraMessageBean> getMessageList() {
        return messageList;
    }

    @Override
    public void toggleSelection(CameraMessageBean item) {
        if (selectedMessages.contains(item)) {
            item.setDelete(false);
            selectedMessages.remove(item);
        } else {
            item.setDelete(true);
            selectedMessages.add(item);
        }
        mHandler.sendEmptyMessage(2083);
    }


    @Override
    public void deleteSelectedMessages() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < selectedMessages.size(); i++) {
            ids.add(selectedMessages.get(i).getId());
        }
        if (cameraMessage == null) {
            mHandler.sendMessage(MessageUtil.getMessage(2085, 1));
            return;
        }
        cameraMessage.deleteMotionMessageList(ids, new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Removes the deleted beans from the loaded list and then empties the selection,
                // so both are updated before the screen hears 2085 with 0.
                messageList.removeAll(selectedMessages);
                selectedMessages.clear();
                mHandler.sendMessage(MessageUtil.getMessage(2085, 0));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mHandler.sendMessage(MessageUtil.getMessage(2085, 1));
            }
        });
    }

    @Override
    public void reloadAlarmMessages(int startTime, int endTime, String[] msgCode, String[] tags) {
        messageList.clear();
        loadedCount = 0;
        loadAlarmMessages(startTime, endTime, msgCode, tags);
    }

    @Override
    public void openMessage(CameraMessageBean item) {
        if ("ipc_inspection".equals(item.getMsgCode())) {
            if (cameraMessage != null) {
                // Falls back to an empty report id when the message has no extended parameters.
                String reportId = item.getExtendParams() == null ? "" : String.valueOf(item.getExtendParams().get("inspectionReportId"));
                IRelationService service = (AbsRelationService) MicroServiceManager.getInstance().findServiceByName(AbsRelationService.class.getName());
                // Falls back to an empty home id when no relation service is registered.
                String homeId = service != null ? String.valueOf(service.getCurrentHomeId()) : "";

                AbsCameraEventReportService eventReportService = (AbsCameraEventReportService) MicroServiceManager.getInstance().findServiceByName(AbsCameraEventReportService.class.getName());

                // The stat event is optional, so navigation still goes ahead when no report
                // service is found.
                if(eventReportService != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("biz", "ipcMessageCenter");
                    params.put("type", "inspection");
                    eventReportService.sendVASStatEvent(params);
                }

                UrlRouterUtils.gotoVASInspetionReport(mContext, getDevId(), homeId, reportId, item.getTime());
            }
        } else {
            UrlRouterUtils.gotoCameraMessageRouter(mContext, getDevId(), item.getTime(), true);
        }
    }

    @Override
    public boolean isFloatOsdSupported() {
        // Reads the field once into a local, and returns false when there is no MQTT camera.
        IThingMqttCameraDeviceManager mqttCamera = mMQTTCamera;
        return mqttCamera != null && mqttCamera.querySupportByDPCode("ipc_float_osd");
    }

    @Override
    public boolean isShieldViewPathSupported() {
        return mMQTTCamera.querySupportByDPCode("ipc_shield_view_path");
    }

    @Override
    public List<AITagBean> getAITagList() {
        return aiTagList;
    }

    @Override
    public void queryAITags(String devId, boolean lastState) {
        if (aiTagList != null && aiTagList.size() > 0) {
            mHandler.sendMessage(MessageUtil.getMessage(8110, Boolean.valueOf(lastState)));
            return;
        }
        if (cameraMessage != null) {
            cameraMessage.getMessageAITags(devId, new IThingResultCallback<List<AITagBean>>() {
                @Override
                public void onSuccess(List<AITagBean> result) {
                    if (result != null) {
                        aiTagList.clear();
                        aiTagList.addAll(result);
                        mHandler.sendMessage(MessageUtil.getMessage(8110, Boolean.valueOf(lastState)));
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mHandler.sendMessage(MessageUtil.getMessage(8111, Boolean.valueOf(lastState)));
                }
            });
        }
    }

    @Override
    public void selectAll() {
        selectedMessages.clear();
        selectedMessages.addAll(messageList);
        for (CameraMessageBean item : messageList) {
            item.setDelete(true);
        }
    }

    @Override
    public void clearSelection() {
        selectedMessages.clear();
        for (CameraMessageBean item : messageList) {
            item.setDelete(false);
        }
    }

    @Override
    public int getSelectedCount() {
        return selectedMessages.size();
    }

    @Override
    public SelectModeEnum getSelectMode() {
        return selectMode;
    }

    @Override
    public void setSelectMode(SelectModeEnum mode) {
        selectMode = mode;
    }

    @Override
    public void queryNmcClassifyTypes(String devId) {
        if (cameraMessage != null) {
            cameraMessage.queryMessageClassifyTypes(devId, new IThingResultCallback<List<NmcClassifyTypeBean>>() {
                @Override
                public void onSuccess(List<NmcClassifyTypeBean> result) {
                    if (result != null) {
                        nmcClassifyTypeList.clear();
                        nmcClassifyTypeList.addAll(result);
                        mHandler.sendEmptyMessage(8100);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mHandler.sendEmptyMessage(8101);
                }
            });
        }
    }

    @Override
    public List<NmcClassifyTypeBean> getNmcClassifyTypes() {
        return nmcClassifyTypeList;
    }

    @Override
    public void setPageSize(int size) {
        pageSize = size;
    }
}
