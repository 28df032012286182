package com.calverex.smart.ipc.panel.api.storage;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudModel;
import com.calverex.smart.ipc.panel.api.cloud.ICameraStorageCustomListener;

/**
 * A business (e.g. a door lock) that shows the storage page with its own titles and cloud model.
 */
public abstract class AbsStorageCustomPanelMicroService extends MicroService {
    public abstract ICameraStorageCustomListener getCloudCustomListener(String devId);

    public abstract ICameraStorageCustomListener getPlaybackCustomListener(String devId);

    public abstract ICameraCloudModel getCloudModel(FragmentActivity activity, String devId, Handler handler);
}
