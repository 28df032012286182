package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.camera.base.callback.RecordCallback;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudPresenter;

/**
 * Birds the camera identified on the selected day; the identification service is a value-added
 * service that this app's user has not bought, so there is nothing to show.
 */
public class CloudIdentifyBirdAssist {
    public final String devId;
    public boolean portrait = true;

    public interface OnBirdIdentityListener {
        void checkRecordBeforeAction(RecordCallback callback);
    }

    public CloudIdentifyBirdAssist(Activity activity, View rootView, ICameraCloudPresenter presenter, String devId,
                                   OnBirdIdentityListener listener) {
        this.devId = devId;
    }

    public void queryData() {
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void release() {
    }
}
