/*
 * Receives devices and groups added to or removed from a relation, and meshes added to it.
 */
package com.calverex.smart.commonbiz.relation.api.listener;

public interface IRelationDeviceStatusChangeListener {
    void onDeviceAdded(String devId);

    void onDeviceRemoved(String devId);

    void onGroupAdded(long groupId);

    void onGroupRemoved(long groupId);

    void onMeshAdded(String meshId);
}
