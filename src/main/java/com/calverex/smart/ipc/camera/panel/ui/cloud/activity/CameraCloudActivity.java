package com.calverex.smart.ipc.camera.panel.ui.cloud.activity;

import android.os.Bundle;

import com.calverex.smart.ipc.camera.panel.ui.storage.CameraStoragePanelActivity;

/**
 * The camera's cloud recordings: the storage panel opened on its cloud tab.
 */
public class CameraCloudActivity extends CameraStoragePanelActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("selectedIndex", 0);
        super.onCreate(savedInstanceState);
    }
}
