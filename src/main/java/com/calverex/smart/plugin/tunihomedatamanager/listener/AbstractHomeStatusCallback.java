/*
 * Default home-status callback that sends each of its five device, group and mesh events through
 * logEvent. As a result, every event is logged and then reaches onEventLogged.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

public abstract class AbstractHomeStatusCallback extends BaseListenerCallback implements IHomeStatusCallback {

    @Override
    public void onDeviceAdded(String devId) {
        logEvent("onDeviceAdded","devId=" + devId);
    }

    @Override
    public void onDeviceRemoved(String devId) {
        logEvent("onDeviceRemoved","devId=" + devId);
    }

    @Override
    public void onGroupAdded(long groupId) {
        logEvent("onGroupAdded","groupId=" + groupId);
    }

    @Override
    public void onGroupRemoved(long groupId) {
        logEvent("onGroupRemoved","groupId=" + groupId);
    }

    @Override
    public void onMeshAdded(String meshId) {
        logEvent("onMeshAdded","meshId=" + meshId);
    }
}
