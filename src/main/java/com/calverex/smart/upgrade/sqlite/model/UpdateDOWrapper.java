package com.calverex.smart.upgrade.sqlite.model;

import com.calverex.smart.upgrade.update.UpdateCheckStatusEnum;

/** The result of a check for a new version: the version found, if any, and the check's status. */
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
