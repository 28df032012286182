/*
 * Routes the custom cloud tab's requests: loadData and refreshDetectTag both ask the presenter for
 * the AI tag list, and updateDetectTag stores the config that comes back. showEventList goes
 * through the list listener, and goBuyService asks the presenter for the cloud storage page of the
 * current home.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.custom;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.camera.base.utils.FamilyManagerUtils;
import com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist.CloudRecyclerViewAssist;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudPresenter;
import com.calverex.smart.ipc.panel.api.storage.bean.DetectConfigBean;

/**
 * The cloud tab of a door lock: its detection tags instead of AI tags, and its own service page.
 */
public class CloudCustomAssist {
    public final Activity activity;
    public final ICameraCloudPresenter presenter;
    public final CloudRecyclerViewAssist.CloudRecyclerViewAssistListener listener;
    public DetectConfigBean detectConfig;

    public CloudCustomAssist(Activity activity, View rootView, int mode, ICameraCloudPresenter presenter,
                             CloudRecyclerViewAssist.CloudRecyclerViewAssistListener listener) {
        this.activity = activity;
        this.presenter = presenter;
        this.listener = listener;
    }

    public void loadData() {
        presenter.queryAITagList();
    }

    public void updateDetectTag(DetectConfigBean bean) {
        detectConfig = bean;
    }

    public void refreshDetectTag() {
        presenter.queryAITagList();
    }

    public void showEventList() {
        // Passes false as the listener's aiDetect flag.
        listener.onDetectConfigClick(false);
    }

    public void onPlayTimeUpdate() {
    }

    public void goBuyService(Activity activity) {
        // The home id comes from the current home, not from the activity passed in.
        presenter.getCloudStorageUrl(FamilyManagerUtils.getCurrentHomeId());
    }
}
