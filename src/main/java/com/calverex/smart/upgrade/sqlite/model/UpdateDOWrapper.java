/*
 * Pairs an UpdateDO with a check status; InstallPackageManager parses it from stored JSON, and
 * UpdateConfirm reads its update info.
 */
package com.calverex.smart.upgrade.sqlite.model;

import com.calverex.smart.upgrade.update.UpdateCheckStatusEnum;

public class UpdateDOWrapper {
    private UpdateDO updateInfo;
    public UpdateCheckStatusEnum status;

    public UpdateDO getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateDO updateInfo) {
        this.updateInfo = updateInfo;
    }
}
