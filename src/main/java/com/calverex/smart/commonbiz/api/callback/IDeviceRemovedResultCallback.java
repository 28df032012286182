package com.calverex.smart.commonbiz.api.callback;

import com.calverex.smart.commonbiz.bean.DeviceRemovedBean;
import java.util.List;

public interface IDeviceRemovedResultCallback {
    /** Called once the removal ends, with the entries that could not be removed (empty if none). */
    void onRemoveFailed(List<DeviceRemovedBean> devIds);

    /** Called with the entries that were removed but could not be unbound. */
    void onUnbindFailed(List<DeviceRemovedBean> devIds);

    /** Called after the removal ends, with how many entries were removed and how many were not. */
    default void onRemoveCompleted(int successCount, int failCount) {
    }
}
