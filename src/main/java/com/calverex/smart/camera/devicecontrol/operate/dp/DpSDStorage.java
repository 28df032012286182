/*
 * Reports SD-card capacity. sendAction turns the current data point value into text, and
 * reportStorageInfo splits it on "|" into total, video and free space. It adds the card status
 * from the SDK's cached data point and posts one SDCARD/REQUEST_STORAGE event tagged with the
 * caller's msgSn.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.devicecontrol.bean.CameraSDInfoBean;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.CameraEventSender;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSDStorage extends BaseDpOperator {

    public DpSDStorage(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "sd_storge";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SDCARD;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.REQUEST_STORAGE;
    }



    /**
     * 请求SD卡容量
     */
    @Override
    public void sendAction(int msgSn) {
        // String.valueOf turns a null current value into "null", which then fails the three-field
        // check rather than throwing.
        String curDpValue = String.valueOf(getCurDpValue());
        reportStorageInfo(msgSn,curDpValue);
    }

    /**
     * 报告SD卡容量包含总容量、空闲容量、视频容量
     * @param param dp点数据
     */
    public final void reportStorageInfo(int msgSn, String param) {
        String[] storageData = param.split("\\|");
        // Exactly three fields are required. "100|20|80" sets total 100, video 20 and free 80,
        // while "100|20" or an empty string reports error code "11011" and posts no event.
        if (storageData.length != 3) {
            sendDpValue("11011", "parse data error.", msgSn);
            return;
        }
        CameraSDInfoBean cameraSDInfoBean = new CameraSDInfoBean();
        cameraSDInfoBean.setTotalSpace(storageData[0]);
        cameraSDInfoBean.setVideoSpace(storageData[1]);
        cameraSDInfoBean.setFreeSpace(storageData[2]);
        // The status comes from the SDK's cached value for this device and data point id, not from
        // the parsed string, and must be a String or the cast throws.
        cameraSDInfoBean.setStatus((String) ThingIPCSdk.getHomeProxy().getDataInstance().getDp(getDevId(), getID()));
        CameraEventSender.sendEvent(getDevId(), getAction(), getSubAction(), cameraSDInfoBean, msgSn);
    }
}
