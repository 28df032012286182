/*
 * Declares a storage summary contract in which the model runs device-count and offline-count
 * queries and the view receives each count as an int.
 */
package com.calverex.smart.ipc.station.contract;

public interface CameraStationStorageContract {

    interface ICameraStationStorageView {
        void updateDeviceCount(int deviceCount);

        void updateOfflineCount(int offLineCount);
    }

    interface ICameraStationStorageModel {
        void queryDeviceCount();

        void onDestroy();

        void queryOfflineCount();
    }

}
