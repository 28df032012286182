/*
 * Handles the answer to whether share-permission control is open for the device. If it is not, or
 * if no answer object arrived or the panel business is gone, shared viewers get both watch and
 * manage rights. Otherwise it requests the per-device share permissions, and that listener
 * resolves the promise.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.asynclib.rx.Attaches.Promise;
import com.calverex.smart.asynclib.rx.data.Result;
import com.calverex.smart.ipc.panel.api.bean.ProductAbilityVO;

class PlayBackPanelModel$30$1 implements Business.ResultListener<ProductAbilityVO> {
    public final PlayBackPanelModel$30 this$1;
    public final Promise.Resolve val$resolve;

    public PlayBackPanelModel$30$1(PlayBackPanelModel$30 this$1, Promise.Resolve resolve) {
        this.this$1 = this$1;
        this.val$resolve = resolve;
    }

    @Override
    public void onSuccess(BusinessResponse response, ProductAbilityVO bean, String apiName) {
        // The business null check matters because the failure paths in these listeners set it to
        // null, and the second request needs it.
        if (bean == null || !bean.isOpen() || PlayBackPanelModel.getPanelBusiness(this.this$1.val$model) == null) {
            this.val$resolve.resolve(new Result<>(Boolean.valueOf(true), Boolean.valueOf(true)));
        } else {
            PlayBackPanelModel.getPanelBusiness(this.this$1.val$model).getDeviceSharePermission(this.this$1.val$model.getDevId(), new PlayBackPanelModel$30$1$1(this));
        }
    }

    @Override
    public void onFailure(BusinessResponse response, ProductAbilityVO bean, String errMessage) {
        // An ability lookup that fails denies both rights.
        this.val$resolve.resolve(new Result<>(Boolean.valueOf(false), Boolean.valueOf(false)));
        PlayBackPanelModel.setPanelBusiness(this.this$1.val$model, null);
    }
}
