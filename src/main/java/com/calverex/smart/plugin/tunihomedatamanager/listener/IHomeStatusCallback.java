package com.calverex.smart.plugin.tunihomedatamanager.listener;

/**
 * Devices, groups and meshes joining or leaving the home the plugin follows.
 */
public interface IHomeStatusCallback {

    void onDeviceAdded(String devId);

    void onDeviceRemoved(String devId);

    void onGroupAdded(long groupId);

    void onGroupRemoved(long groupId);

    void onMeshAdded(String meshId);
}
