/*
 * Pairs a storage screen view with a station model for a device's SD card. The model's status,
 * format-state, format, storage and unmount requests return nothing, and its two support checks
 * tell whether format and unmount are offered. The view has matching callbacks for formatting,
 * success or failure, unmount results, card info and an abnormal card.
 */
package com.calverex.smart.ipc.station.contract;

import com.calverex.smart.camera.base.model.IPanelModel;
import com.calverex.smart.camera.devicecontrol.bean.CameraSDInfoBean;

public interface CameraStationDeviceStorageContract {

    interface ICameraStationDeviceStorageView {
        void showFormatting();

        void showFormatSuccess();

        void showFormatFailure();

        void showUnmountSuccess();

        void updateSDCardInfo(CameraSDInfoBean data);

        void showUnmountFailure();

        void showSdCardAbnormal();

        void showLoading();

        void hideLoading();

        void finish();
    }

    interface ICameraStationDeviceStorageModel extends IPanelModel {

        void querySdStatus(int connType);

        void queryFormatState(int connType);

        void format(int connType);

        void queryStorageInfo(int connType);

        void unmountSdCard();

        boolean isSupportFormat();

        boolean isSupportUnmount();
    }

}
