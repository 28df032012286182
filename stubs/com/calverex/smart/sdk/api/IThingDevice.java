// Stands in for the maker's device SDK handle on one device.
package com.calverex.smart.sdk.api;

public interface IThingDevice {
    /** Sends data points (a JSON object of dp id to value) to the device. */
    void publishDps(String dps, IResultCallback callback);

    /** As publishDps(dps, callback), over the channels listed in channels (a JSON array). */
    void publishDps(String dps, String channels, IResultCallback callback);

    /** Removes the device from its home. */
    void removeDevice(IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);

    /** The listener hears the device's reports: each set of data points it takes, as a JSON object. */
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void onDestroy();

    /** The device reports its Wi-Fi signal; a device that reports none answers with an error. */
    default void requestWifiSignal(WifiSignalListener listener) {
        listener.onError("NO_SIGNAL_REPORT", "the device reports no Wi-Fi signal");
    }
}
