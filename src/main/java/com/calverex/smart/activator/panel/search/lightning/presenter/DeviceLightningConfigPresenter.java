/*
 * Runs one gateway's sub-device search and turns its results into a pairing list. startSearch
 * starts the core kit's search and arms a timeout; onDeviceFound keeps each new device and gives
 * the view its slot from positionOf; startConfig stops the search, pairs the kept ids and passes
 * the paired ones to the activator manager's listeners. stopSearch is the teardown that restart,
 * confirm, exit and destroy share.
 */
package com.calverex.smart.activator.panel.search.lightning.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit;
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorManager;
import com.calverex.smart.activator.panel.search.lightning.view.ILightningConfig;
import com.calverex.smart.activator.ui.kit.bean.DeviceScanConfigBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches for sub-devices in pairing mode under one gateway, places each found one on a ring around
 * the search ripple, and pairs the found ones into the gateway's home on confirm.
 */
public class DeviceLightningConfigPresenter {
    public static final long SEARCH_TIMEOUT_MS = 120_000L;
    private static final int SLOTS_PER_RING = 6;

    public ArrayList<String> scanDeviceList = new ArrayList<>();
    private final Context context;
    private final ILightningConfig.View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept across restarts of the search, and only exitConfig empties it, so a restarted search
     * does not show a device it already found.
     */
    private final List<DeviceScanConfigBean> foundDevices = new ArrayList<>();
    private final Runnable timeout = this::onSearchTimeout;
    private String gatewayId;

    public DeviceLightningConfigPresenter(Context context, ILightningConfig.View view) {
        this.context = context;
        this.view = view;
    }

    public void startSearch(String gwId) {
        // Stops any running search and drops the pending timeout first, so a restart never leaves
        // two timers running.
        stopSearch();
        gatewayId = gwId;
        ThingActivatorDeviceCoreKit.INSTANCE.startSubDeviceSearch(gwId, device -> {
            onDeviceFound(device);
            return kotlin.Unit.INSTANCE;
        });
        handler.postDelayed(timeout, SEARCH_TIMEOUT_MS);
    }

    private void onDeviceFound(DeviceBean device) {
        for (DeviceScanConfigBean bean : foundDevices) {
            if (bean.getDeviceConfigId().equals(device.getDevId())) {
                return;
            }
        }
        DeviceScanConfigBean bean = new DeviceScanConfigBean(device.getDevId(), device.getName(), device.getIconUrl());
        foundDevices.add(bean);
        // The new device's index is size minus one, so the first found device takes slot 0.
        view.showFoundDevice(bean, positionOf(foundDevices.size() - 1), foundDevices.size());
    }

    /**
     * Slot index of a found device: six to a ring, each ring 120 px further out from the centre
     * (300, 300).
     */
    public static Rect positionOf(int index) {
        // Index 0 is ring 0, angle 0, radius 160, so left = 460 - 40 = 420 and top = 300 - 40 =
        // 260. Index 6 is ring 1, angle 30 degrees, radius 280, so left is 502 and top is 400.
        // Coordinates below zero clamp to 0, as the left of index 14 does.
        int ring = index / SLOTS_PER_RING;
        double angle = Math.toRadians(60 * (index % SLOTS_PER_RING) + 30 * ring);
        int radius = 160 + 120 * ring;
        int left = Math.max(0, (int) Math.round(300 + radius * Math.cos(angle)) - 40);
        int top = Math.max(0, (int) Math.round(300 + radius * Math.sin(angle)) - 40);
        return new Rect(left, top, left + 80, top + 80);
    }

    private void onSearchTimeout() {
        // With nothing found, the popup shows but the search keeps running; with devices found,
        // the search just stops.
        if (foundDevices.isEmpty()) {
            view.showTimeoutPopup();
        } else {
            stopSearch();
        }
    }

    public void stopSearch() {
        handler.removeCallbacks(timeout);
        if (gatewayId != null) {
            ThingActivatorDeviceCoreKit.INSTANCE.stopSubDeviceSearch(gatewayId);
        }
    }

    public void handleStartClick() {
        if (gatewayId != null) {
            startSearch(gatewayId);
        }
    }

    public void startConfig() {
        stopSearch();
        List<String> ids = new ArrayList<>();
        for (DeviceScanConfigBean bean : foundDevices) {
            ids.add(bean.getDeviceConfigId());
        }
        // Without a gateway the list is empty, and the manager then notifies nobody.
        scanDeviceList = gatewayId == null ? new ArrayList<>()
                : new ArrayList<>(ThingActivatorDeviceCoreKit.INSTANCE.pairSubDevices(gatewayId, ids));
        ThingDeviceActivatorManager.notifyDevicesAdd(scanDeviceList);
        view.onDeviceListReady();
    }

    public void exitConfig() {
        stopSearch();
        foundDevices.clear();
    }

    public void onDestroy() {
        stopSearch();
        // Also clears every other pending post on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
