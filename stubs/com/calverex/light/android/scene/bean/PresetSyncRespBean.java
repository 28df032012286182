// Stand-in for the light SDK's answer to a preset data issue request.
package com.calverex.light.android.scene.bean;

import java.io.Serializable;

public class PresetSyncRespBean implements Serializable {
    private boolean hasTemplateChangeOngoing;
    private int timeout;

    public boolean isHasTemplateChangeOngoing() {
        return hasTemplateChangeOngoing;
    }

    public void setHasTemplateChangeOngoing(boolean hasTemplateChangeOngoing) {
        this.hasTemplateChangeOngoing = hasTemplateChangeOngoing;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "PresetSyncRespBean{hasTemplateChangeOngoing=" + hasTemplateChangeOngoing + ", timeout=" + timeout + "}";
    }
}
