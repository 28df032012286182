package com.calverex.smart.plugin.tunihomedatamanager.listener;

import com.calverex.smart.home.sdk.api.IThingHomeStatusListener;

/**
 * Adapter that receives the SDK's home-status events and forwards each one, with the same
 * arguments, to a single IHomeStatusCallback. HomeStatusListenerManager creates it per registered
 * home and keeps it for later unregistering. A null callback is rejected at construction, so
 * forwarding never checks for null.
 */
public class ThingHomeStatusListenerImpl implements IThingHomeStatusListener {
    // 专门的回调接口，用于分发事件
    public final IHomeStatusCallback statusCallback;

    public ThingHomeStatusListenerImpl(IHomeStatusCallback statusCallback) {
        if (statusCallback == null) {
            throw new IllegalArgumentException("IHomeStatusCallback cannot be null");
        }
        this.statusCallback = statusCallback;
    }
    
    @Override
    public void onDeviceAdded(final String devId) {
        statusCallback.onDeviceAdded(devId);
    }

    @Override
    public void onDeviceRemoved(final String devId) {
        statusCallback.onDeviceRemoved(devId);
    }

    @Override
    public void onGroupAdded(long groupId) {
        statusCallback.onGroupAdded(groupId);
    }

    @Override
    public void onGroupRemoved(long groupId) {
        statusCallback.onGroupRemoved(groupId);
    }

    @Override
    public void onMeshAdded(String meshId) {
        statusCallback.onMeshAdded(meshId);
    }
}
