/*
 * Stores the AI detection config it is given and shows its AI codes in a list dialog on request.
 * refresh only asks the presenter to query the tag list, and config changes only through
 * updateConfig.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;
import android.app.AlertDialog;

import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectEventBean;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The AI event filter of the cloud tab: the AI tags the camera detects, listed when asked.
 */
public class CloudAITagsAssist {
    public final Activity activity;
    public final int mode;
    public final ICameraCloudPresenter presenter;
    public final CloudRecyclerViewAssist.CloudRecyclerViewAssistListener listener;
    public boolean enabled = true;
    public AIDetectConfigBean config;

    public CloudAITagsAssist(Activity activity, int mode, ICameraCloudPresenter presenter,
                             CloudRecyclerViewAssist.CloudRecyclerViewAssistListener listener) {
        this.activity = activity;
        this.mode = mode;
        this.presenter = presenter;
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void updateConfig(AIDetectConfigBean bean) {
        config = bean;
    }

    public void refresh() {
        presenter.queryAITagList();
    }

    public void show() {
        // A disabled filter opens nothing.
        if (!enabled) {
            return;
        }
        List<String> names = new ArrayList<>();
        // With no config or no item list, the dialog opens with an empty list. Otherwise codes
        // appear in the order of the item list.
        if (config != null && config.getAiItemList() != null) {
            for (AIDetectEventBean item : config.getAiItemList()) {
                names.add(item.getAiCode());
            }
        }
        // No item listener is passed, so tapping a code triggers nothing in this class.
        new AlertDialog.Builder(activity).setItems(names.toArray(new String[0]), null).show();
    }
}
