// Stand-in for the maker's stencil event (UI kit base library) asking the home page to open a device's control panel.
package com.calverex.stencil.event.type;

import android.os.Bundle;

public class DevControlPanelEventModel {
    private final String gwId;
    private final Bundle bundle;

    public DevControlPanelEventModel(String gwId, Bundle bundle) {
        this.gwId = gwId;
        this.bundle = bundle;
    }

    public String getGwId() {
        return gwId;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
