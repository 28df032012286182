package com.calverex.smart.ipc.camera.panel.ui.binocular;

import com.calverex.smart.ipc.camera.panel.ui.playback.CameraPlayBackPanelActivity;

/**
 * A binocular camera's SD card playback, opened once its sub-device list is known.
 */
public class BinocularCamPlayBackPanelActivity extends CameraPlayBackPanelActivity {
}
