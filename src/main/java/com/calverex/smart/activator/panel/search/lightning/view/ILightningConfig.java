/*
 * Declares the view and presenter contracts for a lightning pairing search screen. The view hides
 * loading, closes itself, and shows found devices or a timeout popup. Its two default methods just
 * forward to the abstract ones.
 */
package com.calverex.smart.activator.panel.search.lightning.view;

import android.graphics.Rect;

import com.calverex.smart.activator.ui.kit.bean.DeviceScanConfigBean;

/**
 * Lightning pairing configuration interface
 */
public interface ILightningConfig {

    interface View {
        /**
         *hide loading
         */
        void hideLoading();

        /**
         *finish activity
         */
        void finishActivity();

        /**
         *no device found, show this view
         */
        default void showNoDevice() {
            // The no-device case reuses the timeout popup and has no view of its own.
            showTimeoutPopup();
        }

        /**
         * Show Device
         */
        default void showDeviceFound(DeviceScanConfigBean configBean, Rect temp, int iconSize) {
            // The int is passed through unchanged, although it is named iconSize here and count in
            // showFoundDevice.
            showFoundDevice(configBean, temp, iconSize);
        }

        void showFoundDevice(DeviceScanConfigBean configBean, Rect rect, int count);

        void onDeviceListReady();

        void showTimeoutPopup();
    }

    /**
     * Declares no methods.
     */
    interface Presenter {
    }
}
