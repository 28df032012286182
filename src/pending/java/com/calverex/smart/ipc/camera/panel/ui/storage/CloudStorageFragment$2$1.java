/*
 * Runs on the UI thread after the camera config query succeeds. It reads the config for the
 * fragment's device and passes its pickup support flag to the storage view.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage;

import com.calverex.smart.android.camera.sdk.api.ICameraConfigInfo;

class CloudStorageFragment$2$1 implements Runnable {
    public final CloudStorageFragment$2 this$1;

    public CloudStorageFragment$2$1(CloudStorageFragment$2 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        ICameraConfigInfo config = this.this$1.core.getCameraConfig(CloudStorageFragment.accessDevId(this.this$1.fragment));
        // Skipped when the fragment has no storage view at this point.
        if (CloudStorageFragment.accessStorageView(this.this$1.fragment) != null) {
            CloudStorageFragment.accessStorageView(this.this$1.fragment).setPickupSupported(config.isSupportPickup());
            CloudStorageFragment.accessStorageView(this.this$1.fragment).updatePickupSupported(config.isSupportPickup());
        }
    }
}
