/*
 * Reports base-station storage capacity: reportValue turns the current storage_capacity value into
 * a string and passes it to reportStorageInfo, which splits it into total, video and free space,
 * adds a status read through ThingIPCSdk and sends a CameraSDInfoBean under STATION_SD_STORAGE.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.devicecontrol.bean.CameraSDInfoBean;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.CameraEventSender;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 基站 DP storage_capacity
 */
public class DpStationSDStorage extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "storage_capacity";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_SD_STORAGE;
    }

    public DpStationSDStorage(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }

    @Override
    public void reportValue(int transId) {
        reportStorageInfo(String.valueOf(getValue()), transId);
    }

    /**
     * 上报存储信息，数据格式为 "总空间|录像空间|剩余空间"
     * @param data
     */
    public final void reportStorageInfo(String data, int transId) {
        // split takes a regex, so the pipe is escaped; "64|20|44" yields three parts, but "64|20|"
        // yields two because trailing empty parts are dropped, and any count other than three
        // reports error 11011 instead of sending the bean.
        String[] arr = data.split("\\|");
        if (arr.length != 3)
            reportError("11011", "parse data error.", transId);
        else {
            CameraSDInfoBean bean = new CameraSDInfoBean();
            bean.setTotalSpace(arr[0]);
            bean.setVideoSpace(arr[1]);
            bean.setFreeSpace(arr[2]);
            bean.setStatus((String) ThingIPCSdk.getHomeProxy().getDataInstance().getDp(getDevId(), getID()));
            CameraEventSender.sendValueEvent(getDevId(), getAction(), getSubAction(), bean, transId);
        }
    }
}
