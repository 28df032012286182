/*
 * Sends a device log path and a state to the thing.m.device.log.upload request through the
 * presenter's own Business instance. A loading message appears before the request, and a toast
 * reports how it ended. The Business instance is destroyed together with the presenter.
 */
package com.calverex.netdiagnosis.panel.presenter;

import android.content.Context;
import android.content.Intent;

import com.calverex.netdiagnosis.R;
import com.calverex.netdiagnosis.panel.view.INetworkCheck;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;

import java.io.File;

/**
 * Uploads the fetched device log (with the app's log) to the cloud for diagnosis.
 */
public class UploadLogPresenter extends BasePresenter {
    private final Context context;
    private final INetworkCheck.INetworkCheckView view;
    private final String devId;
    private final Business business = new Business();

    public UploadLogPresenter(Context context, Intent intent, INetworkCheck.INetworkCheckView view) {
        this.context = context;
        this.view = view;
        this.devId = intent.getStringExtra("devId");
    }

    public void uploadLog(File file, int state) {
        // Shown as soon as the upload starts, before the request parameters are built.
        view.showLoading(context.getString(R.string.com_calverex_netdiagnosis__i));
        ThingApiParams params = new ThingApiParams("thing.m.device.log.upload", "1.0");
        params.putPostData("devId", devId);
        // The state is passed through as given; ObtainLogByMQTTPresenter reports 0 when no log
        // arrives.
        params.putPostData("state", state);
        // Only the file's path is sent, not its contents; a null file sends a null path.
        params.putPostData("file", file == null ? null : file.getPath());
        business.asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                // The server's error message is shown as the toast.
                view.showToast(bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                // A success toast is shown whatever Boolean the request returns.
                view.showToast(context.getString(R.string.netdiagnosis_upload_done));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class cleanup, so the presenter's requests end with it.
        business.onDestroy();
    }
}
