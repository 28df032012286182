/*
 * Reads the share permissions granted for a shared device. For each returned entry it sets the
 * model's local-storage watch or manage flag to whether the authorized value is 1, then resolves
 * the waiting promise with both flags. On failure it resolves both as false and clears the model's
 * panel business.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import android.text.TextUtils;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.asynclib.rx.data.Result;
import com.calverex.smart.ipc.panel.api.bean.SharedDeviceAuthorizedBean;

import java.util.ArrayList;

class PlayBackPanelModel$30$1$1 implements Business.ResultListener<ArrayList<SharedDeviceAuthorizedBean>> {
    public final PlayBackPanelModel$30$1 this$2;

    public PlayBackPanelModel$30$1$1(PlayBackPanelModel$30$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onSuccess(BusinessResponse response, ArrayList<SharedDeviceAuthorizedBean> bean, String apiName) {
        // A null list leaves both flags unchanged, so the result reports their earlier values.
        if (bean != null) {
            for (SharedDeviceAuthorizedBean shareUser : bean) {
                // Entries matching neither code are skipped. If several entries share a code, the
                // last one wins; for example, watch values 1 then 0 give false.
                if (TextUtils.equals(shareUser.getAuthorizedCode(), SharedDeviceAuthorizedBean.SharedDeviceAuthorizedEnum.LOCAL_STORAGE_WATCH.getValue())) {
                    PlayBackPanelModel.setLocalStorageWatchAllowed(this.this$2.this$1.val$model, shareUser.getAuthorizedValue() == 1);
                }
                if (TextUtils.equals(shareUser.getAuthorizedCode(), SharedDeviceAuthorizedBean.SharedDeviceAuthorizedEnum.LOCAL_STORAGE_MANAGE.getValue())) {
                    PlayBackPanelModel playBackPanelModel = this.this$2.this$1.val$model;
                    boolean z = shareUser.getAuthorizedValue() == 1;
                    PlayBackPanelModel.setLocalStorageManageAllowed(playBackPanelModel, z);
                }
            }
        }
        this.this$2.val$resolve.resolve(new Result<>(PlayBackPanelModel.isLocalStorageWatchAllowed(this.this$2.this$1.val$model), PlayBackPanelModel.isLocalStorageManageAllowed(this.this$2.this$1.val$model)));
    }

    @Override
    public void onFailure(BusinessResponse response, ArrayList<SharedDeviceAuthorizedBean> arrayList, String s) {
        this.this$2.val$resolve.resolve(new Result<>(Boolean.valueOf(false), Boolean.valueOf(false)));
        // With the business cleared, the next PlayBackPanelModel$30.execute creates a new one and
        // queries again instead of returning the stored flags.
        PlayBackPanelModel.setPanelBusiness(this.this$2.this$1.val$model, null);
    }
}
