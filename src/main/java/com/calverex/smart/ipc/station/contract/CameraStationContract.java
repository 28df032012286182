/*
 * Declares the view side of the station screen: loading and error display, the title, closing, and
 * refresh hooks for the station, siren, enable, sub-device and storage states. It also delivers
 * the sub-device list and the cover list to the view. The model interface declares no methods.
 */
package com.calverex.smart.ipc.station.contract;

import androidx.annotation.NonNull;

import com.calverex.smart.ipc.station.bean.SubDeviceCoverBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public interface CameraStationContract {

    interface ICameraStationView {
        void showLoading();

        void hideLoading();

        void finish();

        void updateTitle(@NonNull String title);

        void showErrorMessage(String errMsg);

        boolean isFinishing();

        void refreshStation();

        void updateAlertSirenState(boolean isEnable);

        void refreshView();

        void updateStationEnableState(boolean b);

        void updateSubDeviceState(boolean b);

        void updateSubDeviceList(List<DeviceBean> subDevBeans);

        void updateCoverList(ArrayList<SubDeviceCoverBean> coverBeans);

        void updateStorageState(boolean b);
    }

    interface ICameraStationModel {

    }

}
