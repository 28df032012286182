/*
 * Decides the local-storage watch and manage rights for the model's device. Owners get both as
 * true. For a shared device, the first call creates a panel business and starts the ability query.
 * Later calls, once a business exists, resolve at once with the flags stored on the model.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import com.calverex.smart.asynclib.rx.Attaches.Promise;
import com.calverex.smart.asynclib.rx.data.Result;
import com.calverex.smart.camera.base.business.PanelBusiness;

class PlayBackPanelModel$30 extends Promise<Result<Boolean, Boolean>> {
    public final PlayBackPanelModel val$model;

    public PlayBackPanelModel$30(PlayBackPanelModel playBackPanelModel) {
        this.val$model = playBackPanelModel;
    }

    @Override
    public void execute(Resolve<Result<Boolean, Boolean>> resolve) {
        if (this.val$model.isShare()) {
            if (PlayBackPanelModel.getPanelBusiness(this.val$model) == null) {
                PlayBackPanelModel.setPanelBusiness(this.val$model, new PanelBusiness());
                PlayBackPanelModel.getPanelBusiness(this.val$model).getDeviceSharePermissionAbility(this.val$model.getDevId(), new PlayBackPanelModel$30$1(this, resolve));
            } else {
                // A call made while the first query is still running lands here too, and gets
                // flags that may not yet reflect that query's answer.
                resolve.resolve(new Result<>(PlayBackPanelModel.isLocalStorageWatchAllowed(this.val$model), PlayBackPanelModel.isLocalStorageManageAllowed(this.val$model)));
            }
            return;
        }
        resolve.resolve(new Result<>(Boolean.valueOf(true), Boolean.valueOf(true)));
    }
}
