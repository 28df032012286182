/*
 * Turns the device's share permission list into two flags on PlayBackPanelModel: watch access and
 * manage access to local storage. Success sets the flags from the list and resolves the promise
 * from PlayBackPanelModel$27 with both; failure resolves false for both.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import android.text.TextUtils;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.asynclib.rx.data.Result;
import com.calverex.smart.ipc.panel.api.bean.SharedDeviceAuthorizedBean;

import java.util.ArrayList;

class PlayBackPanelModel$27$1$1 implements Business.ResultListener<ArrayList<SharedDeviceAuthorizedBean>> {
    public final PlayBackPanelModel$27$1 this$2;

    public PlayBackPanelModel$27$1$1(PlayBackPanelModel$27$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onFailure(BusinessResponse response, ArrayList<SharedDeviceAuthorizedBean> beanList, String apiName) {
        this.this$2.val$resolve.resolve(new Result<>(Boolean.valueOf(false), Boolean.valueOf(false)));
        // Clearing panelBusiness makes the next PlayBackPanelModel$27 run create a new
        // PanelBusiness and query again, instead of returning the stored flags.
        PlayBackPanelModel.setPanelBusiness(this.this$2.this$1.this$0, null);
    }

    @Override
    public void onSuccess(BusinessResponse response, ArrayList<SharedDeviceAuthorizedBean> beanList, String apiName) {
        ArrayList<SharedDeviceAuthorizedBean> arrayList = beanList;
        if (arrayList != null)
            for (SharedDeviceAuthorizedBean sharedDeviceAuthorizedBean : arrayList) {
                // Only the value 1 grants access; any other value sets the flag to false. Codes
                // that match neither enum value are ignored, and a null or empty list leaves both
                // flags at their earlier values.
                if (TextUtils.equals(sharedDeviceAuthorizedBean.getAuthorizedCode(), SharedDeviceAuthorizedBean.SharedDeviceAuthorizedEnum.LOCAL_STORAGE_WATCH.getValue()))
                    PlayBackPanelModel.setWatchAuthorized(this.this$2.this$1.this$0, (sharedDeviceAuthorizedBean.getAuthorizedValue() == 1));
                if (TextUtils.equals(sharedDeviceAuthorizedBean.getAuthorizedCode(), SharedDeviceAuthorizedBean.SharedDeviceAuthorizedEnum.LOCAL_STORAGE_MANAGE.getValue()))
                    PlayBackPanelModel.setManageAuthorized(this.this$2.this$1.this$0, (sharedDeviceAuthorizedBean.getAuthorizedValue() == 1));
            }
        // The flags stay on the model and panelBusiness stays non-null, so later checks return
        // them without a request.
        this.this$2.val$resolve.resolve(new Result<>(PlayBackPanelModel.isWatchAuthorized(this.this$2.this$1.this$0), PlayBackPanelModel.isManageAuthorized(this.this$2.this$1.this$0)));
    }
}
