/*
 * Shows and changes one device's AI detection setting through a cloud camera object made from
 * ThingIPCSdk. onCreate queries the config for mDevId. On success, showConfig runs on the UI
 * thread: it sets the switch from the returned state, adds one text row per event description, and
 * only then attaches the switch listener. Each toggle sends 1 or 0 through setSwitch. Each
 * successful call sets the activity result to RESULT_OK, carrying that state under
 * "DetectConfigSwitch".
 */
package com.calverex.smart.ipc.camera.panel.ui.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.base.activity.BaseCameraActivity;
import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.middleware.cloud.bean.AIDetectEventBean;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.camera.panel.ui.R;

/**
 * The camera's AI detection for its cloud recordings: the detection switch and the events it
 * detects. The switch is set on the camera, and its state goes back to the cloud page as
 * "DetectConfigSwitch".
 */
public class CameraCloudAIDetectConfigActivity extends BaseCameraActivity {
    private static final String TAG = "CameraCloudAIDetectConfigActivity";

    public CompoundButton detectSwitch;
    public LinearLayout eventList;
    /**
     * Created along with the activity instance and used for both the query and the switch calls.
     */
    private final IThingCloudCamera cloudCamera = ThingIPCSdk.getCloud().createCloudCamera();

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipc_cloud_ai_detect_config);
        detectSwitch = findViewById(R.id.ipc_ai_detect_switch);
        eventList = findViewById(R.id.ipc_ai_detect_events);
        cloudCamera.queryAIDetectConfig(mDevId, new IThingResultCallback<AIDetectConfigBean>() {
            @Override
            public void onSuccess(AIDetectConfigBean result) {
                // Whatever thread the callback arrives on, view work is posted through
                // runOnUiThread.
                runOnUiThread(() -> showConfig(result));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On failure only a log line is written. The switch keeps its layout state, no
                // rows are added and no listener is attached, so toggling sends nothing.
                L.e(TAG, "queryAIDetectConfig error: " + errorCode + " " + errorMessage);
            }
        });
    }

    private void showConfig(AIDetectConfigBean config) {
        // Only state 1 counts as on; any other value leaves the switch unchecked.
        detectSwitch.setChecked(config.getSwitchState() == 1);
        // A null list adds no rows, and the switch is still set and wired.
        if (config.getAiItemList() != null) {
            for (AIDetectEventBean item : config.getAiItemList()) {
                TextView row = new TextView(this);
                row.setText(item.getAiCodeDesc());
                eventList.addView(row);
            }
        }
        // Attached after setChecked, so setting the initial state does not fire setSwitch.
        detectSwitch.setOnCheckedChangeListener((button, checked) -> setSwitch(checked ? 1 : 0));
    }

    private void setSwitch(int state) {
        // The state value is 1 when checked and 0 when unchecked, as mapped by the listener above.
        cloudCamera.setAIDetectSwitch(mDevId, state, new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Each success replaces the result, so the calling page receives the last state
                // that was confirmed.
                runOnUiThread(() -> setResult(RESULT_OK, new Intent().putExtra("DetectConfigSwitch", state)));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On failure only a log line is written and the result stays as it was.
                L.e(TAG, "setAIDetectSwitch error: " + errorCode + " " + errorMessage);
            }
        });
    }
}
