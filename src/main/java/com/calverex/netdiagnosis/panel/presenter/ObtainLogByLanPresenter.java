package com.calverex.netdiagnosis.panel.presenter;

import android.content.Context;
import android.content.Intent;

import com.calverex.netdiagnosis.panel.view.INetworkCheck;
import com.calverex.netdiagnosis.util.FileManagerUtils;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.io.File;

/**
 * Fetches the device log over the local network: the log the device last wrote to the app.
 */
public class ObtainLogByLanPresenter extends BasePresenter {
    private final INetworkCheck.INetworkCheckView view;
    private final String devId;
    private boolean receiving;

    public ObtainLogByLanPresenter(Context context, Intent intent, INetworkCheck.INetworkCheckView view) {
        this.view = view;
        this.devId = intent.getStringExtra("devId");
    }

    public boolean isLocalOnline() {
        DeviceBean bean = BusinessInjectManager.getInstance().getDeviceProvider().getDeviceBean(devId);
        return bean != null && Boolean.TRUE.equals(bean.getIsLocalOnline());
    }

    /** Asked by the user (true) the log is handed to the view; at start (false) nothing is asked. */
    public void isVoluntaryObtainDeviceLog(boolean voluntary) {
        if (!voluntary || !isLocalOnline()) {
            return;
        }
        receiving = true;
        File log = new File(FileManagerUtils.getDeviceLogPath(devId));
        L.i("DEVICE_LOG", "lan log " + log.length());
        view.onLogResult(FileManagerUtils.isFileEmpty(log) ? null : log, 0);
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
