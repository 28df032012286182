/*
 * Bridges a station's SD-card operations to a UI handler. Each request from the view goes to
 * mMQTTGWCamera. It returns early when that field is null and otherwise acts only when its paired
 * check passes, and connType is never read. Results arrive through camera notify events and the
 * format_status data point. Each result is posted to mHandler as a message code (9010 status, 9011
 * format, 9012 format state, 9013 storage, 9021 unmount) with the value as payload.
 */
package com.calverex.smart.ipc.station.model;

import android.content.Context;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.camera.base.model.BaseStationModel;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;
import com.calverex.smart.ipc.station.contract.CameraStationDeviceStorageContract;
import com.calverex.stencil.utils.MessageUtil;

public class CameraStationDeviceStorageModel extends BaseStationModel implements CameraStationDeviceStorageContract.ICameraStationDeviceStorageModel {

    public CameraStationDeviceStorageModel(Context context, String uid, SafeHandler mHandler) {
        super(context, uid, mHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Always reports false, whatever the camera state.
     */
    @Override
    public boolean isInitCamera() {
        return false;
    }

    @Override
    public boolean isConnect() {
        return false;
    }

    @Override
    public void onDeviceDpUpdate(String dpCode) {
        super.onDeviceDpUpdate(dpCode);
        // Posts the same 9012 code as a STATION_SD_FORMAT_STATE event, so the handler treats a
        // data point change and a pushed format state alike.
        if ("format_status".equals(dpCode)) {
            sendStorageMessage(9012, mMQTTGWCamera.z3("format_status", Integer.class));
        }
    }

    @Override
    public void onEventMainThread(CameraNotifyModel model) {
        super.onEventMainThread(model);
        // The base class handles the event first; actions not listed here post nothing.
        switch (model.getAction()) {
            case STATION_SD_STATUS:
                sendStorageMessage(9010, model.getValue());
                break;
            case STATION_SD_FORMAT:
                sendStorageMessage(9011, model.getValue());
                break;
            case STATION_SD_FORMAT_STATE:
                sendStorageMessage(9012, model.getValue());
                break;
            case STATION_SD_STORAGE:
                sendStorageMessage(9013, model.getValue());
                break;
            case STATION_SD_UMOUNT:
                sendStorageMessage(9021, model.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void querySdStatus(int connType) {
        if (mMQTTGWCamera == null) {
            return;
        }
        if (mMQTTGWCamera.X0()) {
           mMQTTGWCamera.d0();
        }
    }

    @Override
    public void queryFormatState(int connType) {
        if (mMQTTGWCamera == null) {
            return;
        }
        if (mMQTTGWCamera.B0()) {
            mMQTTGWCamera.S4();
        }
    }

    @Override
    public void format(int connType) {
        if (mMQTTGWCamera == null) {
            return;
        }
        // format runs under the same check that isSupportFormat returns, so it does nothing
        // whenever isSupportFormat would be false.
        if (mMQTTGWCamera.M()) {
            mMQTTGWCamera.H4();
        }
    }

    @Override
    public void queryStorageInfo(int connType) {
        if (mMQTTGWCamera == null) {
            return;
        }
        if (mMQTTGWCamera.E0()) {
            mMQTTGWCamera.n2();
        }
    }

    @Override
    public void unmountSdCard() {
        if (mMQTTGWCamera == null) {
            return;
        }
        // Likewise, unmounting is gated by the same check that isSupportUnmount returns.
        if (mMQTTGWCamera.B1()) {
            mMQTTGWCamera.a4();
        }
    }

    @Override
    public boolean isSupportFormat() {
        if (mMQTTGWCamera != null) {
            return  mMQTTGWCamera.M();
        }
        return false;
    }

    @Override
    public boolean isSupportUnmount() {
        if (mMQTTGWCamera != null) {
            return  mMQTTGWCamera.B1();
        }
        return false;
    }

    // A null payload is sent with arg1 = 1
    public final void sendStorageMessage(int what, Object o) {
        // A missing value still produces a message with the same code, so handlers must branch on
        // arg1 before reading obj.
        if (o != null) {
            mHandler.sendMessage(MessageUtil.getMessage(what, 0, o));
        } else {
            mHandler.sendMessage(MessageUtil.getMessage(what, 1));
        }
    }
}
