// Stands in for the maker's device SDK listener adapter: an IDevListener whose callbacks do nothing until overridden.
package com.calverex.smart.sdk.api;

public abstract class IThingZigBeeListener implements IDevListener {
    @Override
    public void onDpUpdate(String devId, String dpStr) {
    }

    @Override
    public void onRemoved(String devId) {
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
    }

    @Override
    public void onDevInfoUpdate(String devId) {
    }
}
