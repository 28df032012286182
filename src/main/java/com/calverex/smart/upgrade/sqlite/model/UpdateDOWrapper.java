package com.calverex.smart.upgrade.sqlite.model;

public class UpdateDOWrapper {
    private UpdateDO updateInfo;

    public UpdateDO getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateDO updateInfo) {
        this.updateInfo = updateInfo;
    }
}
