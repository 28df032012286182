// Stand-in for the light SDK's preset sync result (task status and what changed).
package com.calverex.light.android.scene.bean;

import java.io.Serializable;

public class PresetSyncResultRespBean implements Serializable {
    private boolean hasTemplateChangeOngoing;
    private boolean hasDeviceTemplateAddOrRelayRemove;
    private boolean hasTemplateChange;
    private boolean hasDataNotSync;
    private int taskStatus;

    public boolean isHasTemplateChangeOngoing() {
        return hasTemplateChangeOngoing;
    }

    public void setHasTemplateChangeOngoing(boolean value) {
        hasTemplateChangeOngoing = value;
    }

    public boolean isHasDeviceTemplateAddOrRelayRemove() {
        return hasDeviceTemplateAddOrRelayRemove;
    }

    public void setHasDeviceTemplateAddOrRelayRemove(boolean value) {
        hasDeviceTemplateAddOrRelayRemove = value;
    }

    public boolean isHasTemplateChange() {
        return hasTemplateChange;
    }

    public void setHasTemplateChange(boolean value) {
        hasTemplateChange = value;
    }

    public boolean isHasDataNotSync() {
        return hasDataNotSync;
    }

    public void setHasDataNotSync(boolean value) {
        hasDataNotSync = value;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    @Override
    public String toString() {
        return "PresetSyncResultRespBean{taskStatus=" + taskStatus + ", templateChangeOngoing=" + hasTemplateChangeOngoing + "}";
    }
}
