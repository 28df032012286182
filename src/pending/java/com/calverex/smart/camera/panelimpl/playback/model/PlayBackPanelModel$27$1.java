/*
 * First step of the share-permission check. It learns whether the product supports per-device
 * share permissions and, only if so, requests the device's permission list through
 * PlayBackPanelModel$27$1$1.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.asynclib.rx.Attaches.Promise;
import com.calverex.smart.asynclib.rx.data.Result;
import com.calverex.smart.ipc.panel.api.bean.ProductAbilityVO;

class PlayBackPanelModel$27$1 implements Business.ResultListener<ProductAbilityVO> {
    public final PlayBackPanelModel$27 this$1;

    public final Promise.Resolve val$resolve;

    public PlayBackPanelModel$27$1(PlayBackPanelModel$27 this$1, Promise.Resolve resolve) {
        this.this$1 = this$1;
        this.val$resolve = resolve;
    }

    @Override
    public void onFailure(BusinessResponse response, ProductAbilityVO abilityVO, String apiName) {
        // A failed ability lookup denies both permissions and clears panelBusiness, so the next
        // check starts over.
        this.val$resolve.resolve(new Result<>(Boolean.valueOf(false), Boolean.valueOf(false)));
        PlayBackPanelModel.setPanelBusiness(this.this$1.this$0, null);
    }

    @Override
    public void onSuccess(BusinessResponse response, ProductAbilityVO abilityVO, String apiName) {
        // A null or closed ability, or a panelBusiness cleared meanwhile, grants both watch and
        // manage, as for a device that isn't shared; the stored flags are not updated.
        if (abilityVO != null && abilityVO.isOpen() && PlayBackPanelModel.getPanelBusiness(this.this$1.this$0) != null) {
            PlayBackPanelModel.getPanelBusiness(this.this$1.this$0).getDeviceSharePermission(this.this$1.this$0.getDevId(), new PlayBackPanelModel$27$1$1(this));
        } else {
            this.val$resolve.resolve(new Result<>(Boolean.valueOf(true), Boolean.valueOf(true)));
        }
    }
}
