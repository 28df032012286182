/*
 * Callback for the camera config query. On success it moves to the UI thread through the
 * fragment's activity to apply pickup support; failures are ignored.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage;

import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.utils.L;

class CloudStorageFragment$2 implements OperationDelegateCallBack {
    public final CloudStorageFragment fragment;

    public final IThingIPCCore core;

    public CloudStorageFragment$2(CloudStorageFragment context, IThingIPCCore core) {
        fragment = context;
        this.core = core;
    }

    @Override
    public void onSuccess(int sessionId, int requestId, String data) {
        // The activity is null once the fragment is detached, so the result is only logged and
        // never applied.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new CloudStorageFragment$2$1(this));
        } else {
            L.d("[STORAGE][CLOUD]CloudStorageFragment", "queryCameraConfig success, but activity is null");
        }
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
    }
}
