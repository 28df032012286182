/*
 * Looks the device up by id on each call through the injected device provider, so its answers
 * follow the device's current state. checkIsShowUploadBtn tells the view whether either link is
 * up. startUploadDeviceLog marks the presenter receiving only while MQTT is online, and otherwise
 * reports no log at once. putStopReceiveOrder and onDestroy clear the receiving flag.
 */
package com.calverex.netdiagnosis.panel.presenter;

import android.content.Context;
import android.content.Intent;

import com.calverex.netdiagnosis.panel.view.INetworkCheck;
import com.calverex.netdiagnosis.util.FileManagerUtils;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * Fetches the device log through the cloud (MQTT); decides whether the upload button shows.
 */
public class ObtainLogByMQTTPresenter extends BasePresenter {
    private final INetworkCheck.INetworkCheckView view;
    private final String devId;
    /**
     * Set only by startUploadDeviceLog; cleared by putStopReceiveOrder and onDestroy.
     */
    private boolean receiving;

    public ObtainLogByMQTTPresenter(Context context, Intent intent, INetworkCheck.INetworkCheckView view) {
        this.view = view;
        // Read from the intent extra "devId"; if the extra is missing it stays null.
        this.devId = intent.getStringExtra("devId");
    }

    private DeviceBean device() {
        return BusinessInjectManager.getInstance().getDeviceProvider().getDeviceBean(devId);
    }

    public boolean isCloudOnline() {
        DeviceBean bean = device();
        return bean != null && bean.isCloudOnline();
    }

    public void checkIsShowUploadBtn() {
        DeviceBean bean = device();
        // Either online state is enough; a device the provider does not know hides the button.
        view.showUploadButton(bean != null && (bean.isCloudOnline() || Boolean.TRUE.equals(bean.getIsLocalOnline())));
    }

    /** The device answers over MQTT; without the link no log arrives. */
    public void startUploadDeviceLog() {
        receiving = FileManagerUtils.isMqttOnline();
        if (!receiving) {
            // A null file with state 0 tells the view that no log came.
            view.onLogResult(null, 0);
        }
    }

    public void putStopReceiveOrder() {
        receiving = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        receiving = false;
    }
}
