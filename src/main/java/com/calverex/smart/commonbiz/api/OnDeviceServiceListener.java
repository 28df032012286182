/*
 * Callbacks for devices and groups being added, removed or renamed, and for changes to shared
 * devices, shared groups and shared homes. Every method has an empty default, so an implementer
 * overrides only the events it needs.
 */
package com.calverex.smart.commonbiz.api;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import java.util.List;

public interface OnDeviceServiceListener {
    default void onDevicesAdd(List<String> devicesIds, boolean roomRelationChanged) {
    }

    default void onDeviceRemoved(String devId) {
    }

    default void onDeviceNameChanged(String devId, String newName) {
    }

    default void onGroupAdd(long groupId) {
    }

    default void onGroupDissolved(long groupId) {
    }

    default void onGroupNameChanged(long groupId, String newName) {
    }

    default void onShareDeviceChanged(List<DeviceBean> deviceBeans) {
    }

    default void onShareGroupChanged(List<GroupBean> groupBeans) {
    }

    default void onShareFamilyRemoved() {
    }
}
