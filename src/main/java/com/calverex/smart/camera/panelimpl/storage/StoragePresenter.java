/*
 * Creates one StorageModel for the device and returns that same instance on every getModel call;
 * onDestroy has nothing to release.
 */
package com.calverex.smart.camera.panelimpl.storage;

import com.calverex.smart.ipc.panel.api.storage.IStorageModel;
import com.calverex.smart.ipc.panel.api.storage.IStoragePresenter;

public class StoragePresenter implements IStoragePresenter {
    private final StorageModel model;

    public StoragePresenter(String devId) {
        model = new StorageModel(devId);
    }

    @Override
    public IStorageModel getModel() {
        return model;
    }

    @Override
    public void onDestroy() {
    }
}
