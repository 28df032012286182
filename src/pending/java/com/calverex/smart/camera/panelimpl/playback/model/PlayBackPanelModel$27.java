/*
 * Resolves, as a Result of two Booleans, whether the user may watch and manage local-storage
 * recordings. A device that isn't shared gets true for both. A shared device starts the two-step
 * request through PlayBackPanelModel$27$1 when panelBusiness is null.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import com.calverex.smart.asynclib.rx.Attaches.Promise;
import com.calverex.smart.asynclib.rx.data.Result;
import com.calverex.smart.camera.base.business.PanelBusiness;

class PlayBackPanelModel$27 extends Promise<Result<Boolean, Boolean>> {
    public final PlayBackPanelModel this$0;

    public PlayBackPanelModel$27(PlayBackPanelModel this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void execute(Promise.Resolve<Result<Boolean, Boolean>> resolve) {
        if (this.this$0.isShare()) {
            // A non-null panelBusiness means a request has already started or finished, so the
            // stored flags are returned without waiting for it.
            if (PlayBackPanelModel.getPanelBusiness(this.this$0) == null) {
                PlayBackPanelModel.setPanelBusiness(this.this$0, new PanelBusiness());
                PlayBackPanelModel.getPanelBusiness(this.this$0).getDeviceSharePermissionAbility(this.this$0.getDevId(), new PlayBackPanelModel$27$1(this, resolve));
            } else {
                resolve.resolve(new Result<>(PlayBackPanelModel.isWatchAuthorized(this.this$0), PlayBackPanelModel.isManageAuthorized(this.this$0)));
            }
        } else {
            resolve.resolve(new Result<>(Boolean.valueOf(true), Boolean.valueOf(true)));
        }
    }
}
