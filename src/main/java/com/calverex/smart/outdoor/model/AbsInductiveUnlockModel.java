/*
 * Base class for inductive-unlock pairing models. The constructor resolves the device through
 * IThingDevicePlugin and registers itself for device updates. onDpUpdate turns each raw datapoint
 * string into a code map and hands it to subclasses through handleDpUpdate. Subclasses drive
 * pairing with the shared flags pendingBind, cancelled and processing, and with three runnables
 * posted on mHandler. resultError and resultSuccess first forward to BaseModel and then clean up
 * by result code: 102 and 103 reset pairing state, while 104 and 105 stop the error timeout.
 */
package com.calverex.smart.outdoor.model;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.outdoor.utils.ODDPUtils;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Map;

public abstract class AbsInductiveUnlockModel extends BaseModel implements IDevListener {
    /**
     * The Device id.
     */
    public final String deviceId;
    /**
     * The Device.
     */
    public IThingDevice device;
    /**
     * The Device plugin.
     */
    public IThingDevicePlugin devicePlugin;
    /**
     * The Device bean.
     */
    public DeviceBean deviceBean;

    public ODDeviceKitModel deviceKitModel;

    /**
     * The Pending bind.
     */
    public boolean pendingBind = false;
    /**
     * The Cancelled.
     */
    public boolean cancelled = false;
    /**
     * The Processing.
     */
    public boolean processing = false;
    /**
     * Starts true. Code shown here only ever sets it to false, never back to true.
     */
    public boolean timeoutEnabled = true;

    /**
     * Clears the flags and then reports 103. The 103 handling clears them again and also removes
     * pending timeout and success callbacks.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            cancelled = false;
            processing = false;
            pendingBind = false;
            resultError(103, "-6000", "timeout");
        }
    };

    /**
     * Reports 102, whose handling resets pairing state. Subclasses post this runnable with a delay
     * once binding is confirmed.
     */
    public final Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            resultSuccess(102, true);
        }
    };

    public final Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            resultError(105, "-6000", "timeout");
        }
    };

    /**
     * Instantiates a new Abs inductive unlock model.
     *
     * @param deviceId the device id
     * @param handler  the safe handler
     */
    public AbsInductiveUnlockModel(String deviceId, SafeHandler handler) {
        // device and deviceBean stay null when the plugin service is absent. onDestroy and
        // publishDp check device for null.
        super(ThingSdk.getApplication(), handler);
        this.deviceId = deviceId;
        this.deviceKitModel = new ODDeviceKitModel();
        devicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (devicePlugin != null) {
            device = devicePlugin.newDeviceInstance(deviceId);
            deviceBean = devicePlugin.getThingSmartDeviceInstance().getDev(deviceId);
        }
        if (device != null) {
            device.registerDevListener(this);
        }
    }

    /**
     * Create bond.
     *
     * @param deviceId   the device id
     */
    public abstract void createBond(String deviceId);

    /**
     * Handle dp update.
     *
     * @param datapoints the datapoints
     */
    public void handleDpUpdate(Map<String, Object> datapoints) {

    }

    /**
     * Cancel error timeout.
     */
    public void cancelErrorTimeout() {
        timeoutEnabled = false;
        mHandler.removeCallbacks(errorRunnable);
    }

    /**
     * Reset pairing state.
     */
    public void resetPairingState() {
        cancelled = false;
        processing = false;
        pendingBind = false;
        // Removes only the timeout and success runnables. errorRunnable and timeoutEnabled are
        // left for cancelErrorTimeout to handle.
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.removeCallbacks(successRunnable);
    }


    @Override
    public void onDestroy() {
        deviceKitModel.onDestroy();
        if (device != null) {
            device.unRegisterDevListener();
            device.onDestroy();
        }
    }

    @Override
    public void onDevInfoUpdate(String devId) {
    }

    @Override
    public final void onDpUpdate(String devId, String dpStr) {
        Map<String, Object> datapoints = ODDPUtils.toCodeMap(devId, dpStr);
        handleDpUpdate(datapoints);
    }

    @Override
    public void onRemoved(String devId) {
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
    }

    @Override
    public void resultError(int what, String errorCode, String error) {
        // The superclass call comes first, and the flags are reset only after it returns.
        super.resultError(what, errorCode, error);
        switch (what) {
            case 103:
                resetPairingState();
                break;
            case 105:
                cancelErrorTimeout();
                break;
        }
    }

    @Override
    public void resultSuccess(int what, Object result) {
        super.resultSuccess(what, result);
        switch (what) {
            case 102:
                resetPairingState();
                break;
            case 104:
                cancelErrorTimeout();
                break;
        }
    }
}
