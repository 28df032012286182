package com.calverex.smart.ipc.camera.panel.ui.storage.sdcard.assist;

/**
 * Tells the storage page whether the camera has an SD card.
 */
public class NoSDCardAssist {

    public interface SdCardStatusListener {
        void onSdCardStatus(boolean hasSdcard);
    }
}
