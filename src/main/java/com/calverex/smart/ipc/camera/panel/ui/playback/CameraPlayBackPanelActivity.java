package com.calverex.smart.ipc.camera.panel.ui.playback;

import android.os.Bundle;

import com.calverex.smart.ipc.camera.panel.ui.storage.CameraStoragePanelActivity;

/**
 * The camera's SD card playback: the storage panel opened on its playback tab.
 */
public class CameraPlayBackPanelActivity extends CameraStoragePanelActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("selectedIndex", 1);
        super.onCreate(savedInstanceState);
    }
}
