package com.calverex.smart.ipc.camera.panel.ui.screen;

/**
 * The screen camera's page for call-limited products and the old call style: the same page as
 * NewScreenCameraPanelActivity.
 */
public class ScreenCameraPanelActivity extends NewScreenCameraPanelActivity {
}
