/*
 * Requests the cloud secret of one camera through the IPC SDK and keeps it in a field for later
 * reads. The callback reports only success or failure; callers then read the key through
 * getEncryptionKey.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.network;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

/** The key a camera's cloud videos and pictures are encrypted with, asked of the camera cloud once. */
public class ThingNMCCloudVideoService {

    public interface KeyCallback {
        void onResult(boolean success);
    }

    private final String devId;
    private String encryptionKey;

    public ThingNMCCloudVideoService(String devId) {
        this.devId = devId;
    }

    public void fetchEncryptionKey(KeyCallback callback) {
        ThingIPCSdk.getCloud().createCloudCamera().getCloudSecret(devId, new IThingResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The key is stored before the callback so it is already readable inside it.
                encryptionKey = result;
                callback.onResult(true);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // A failed request leaves any earlier key in place; before the first success the
                // key is null.
                callback.onResult(false);
            }
        });
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }
}
