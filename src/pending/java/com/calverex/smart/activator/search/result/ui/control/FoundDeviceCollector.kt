/*
 * Filters each scanned device and routes it by the presenter's auto-start settings. Devices
 * already in the success set, or already listed under the same uniqueId, are dropped. Otherwise
 * the device is removed from the view's list and, by 4G auto-start, Wi-Fi need, Wi-Fi-only mode,
 * multi-mode support and search state, is either marked as in process or handed to the Wi-Fi path.
 * The list is refreshed for every device that passes both filters.
 */
package com.calverex.smart.activator.search.result.ui.control

import android.text.TextUtils
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.search.result.util.logInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles a device found by the scan.
 */
internal class FoundDeviceCollector(
    private val presenter: SearchDeviceListPresenter
) : FlowCollector<ThingDisplayActiveBean> {

    override suspend fun emit(value: ThingDisplayActiveBean) {
        handleFoundDevice(value)
    }

    private suspend fun handleFoundDevice(dev: ThingDisplayActiveBean) {
        // 当前设备已经配网成功，并且在成功列表中不需要再添加
        if (presenter.successIds.isNotEmpty() && presenter.successIds.contains(dev.uniqueId)) {
            logInfo("current device is already success in list!!! skip logic, successId:${dev.uniqueId}")
            return
        }
        // 防止列表重复添加
        if (presenter.getView().getDeviceList()
                .any { TextUtils.equals(it.uniqueId, dev.uniqueId) }
        ) {
            logInfo("current device is same device in list , ${dev.deviceName} , ${dev.uniqueId}")
            return
        }
        logInfo("presenter --- mSearchActiveViewModel find device : ${dev.deviceName},id : ${dev.uniqueId}")

        // With auto-start off, the device is only removed from the list and its state is left
        // unchanged.
        if (presenter.isAutoStartEnabled()) {
            if (presenter.shouldAutoStart4G(dev)) {
                presenter.log(
                    "${presenter.logTag} scanFoundAutoStart4G uniqueId=${dev.uniqueId} name=${dev.deviceName}",
                )
                dev.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                presenter.getView().removeDevice(dev)
            } else if (dev.isNeedWifiDevice) {
                // Checks run in this order and the first match wins: Wi-Fi-only mode, or MULT_MODE
                // support while the search is still running, marks the device as in process right
                // away.
                if (presenter.isWifiOnlyMode()) {
                    dev.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                    presenter.getView().removeDevice(dev)
                } else if (dev.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) && presenter.getView()
                        .isSearchRunning()
                ) {
                    dev.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                    presenter.getView().removeDevice(dev)
                } else if (presenter.shouldSkipMultiMode()) {
                    presenter.getView().removeDevice(dev)
                    // When multi-mode is skipped, the device is always removed, but it is marked
                    // as in process only if retry is on and no other device is pending.
                    if (presenter.isRetryEnabled() && !presenter.hasPendingDevice()) {
                        dev.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                    }
                } else {
                    // In the remaining case the device leaves the list, the presenter is told it
                    // needs Wi-Fi, and the band check gets its multi-mode and 5G support flags.
                    presenter.getView().removeDevice(dev)
                    presenter.onNeedWifiDevice(dev)
                    presenter.handleWifiBand(
                        dev.isSupport(ThingDeviceActiveModeEnum.MULT_MODE),
                        dev.scanDeviceBean.isSupport5G,
                    )
                }
            } else {
                dev.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                presenter.getView().removeDevice(dev)
            }
        } else {
            presenter.getView().removeDevice(dev)
        }
        presenter.refreshDeviceList()
    }
}
