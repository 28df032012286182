/*
 * Declares the contract for choosing a storage type: the view shows the selected type, and the
 * model applies a selection and reports whether selecting is enabled.
 */
package com.calverex.smart.ipc.station.contract;

public interface CameraStationDeviceStorageSelectContract {

    interface ICameraStationDeviceStorageSelectView {
        void updateSelectedType(int type);

        void refreshView();
    }

    interface ICameraStationDeviceStorageSelectModel {

        void selectStorageType(int type);

        void onDestroy();

        boolean isSelectEnabled();

    }

}
