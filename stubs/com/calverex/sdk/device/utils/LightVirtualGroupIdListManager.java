// Stands in for the maker's lighting device SDK: the ids of the home's virtual light groups.
package com.calverex.sdk.device.utils;

import java.util.ArrayList;
import java.util.List;

public final class LightVirtualGroupIdListManager {
    private static final LightVirtualGroupIdListManager INSTANCE = new LightVirtualGroupIdListManager();
    private final List<Long> groupIdList = new ArrayList<>();

    private LightVirtualGroupIdListManager() {
    }

    public static LightVirtualGroupIdListManager getInstance() {
        return INSTANCE;
    }

    public List<Long> getGroupIdList() {
        return groupIdList;
    }
}
