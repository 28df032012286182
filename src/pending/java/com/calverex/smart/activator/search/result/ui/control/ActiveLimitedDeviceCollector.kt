/*
 * Reacts to a device refused by activation limits. If the device has a non-empty unique id and is
 * not yet in the view's list, it is added as a display bean. In every case, the presenter then
 * shows the limit error with the mode from the pair.
 */
package com.calverex.smart.activator.search.result.ui.control

import android.text.TextUtils
import com.calverex.smart.activator.core.kit.bean.ThingDeviceActiveLimitBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.util.logDebug
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [Pair] of [ThingDeviceActiveModeEnum] and [ThingDeviceActiveLimitBean] when a device
 * is rejected due to activation limits.
 */
internal class ActiveLimitedDeviceCollector(
    private val presenter: SearchDeviceListPresenter
) : FlowCollector<Pair<ThingDeviceActiveModeEnum, ThingDeviceActiveLimitBean>> {

    override suspend fun emit(value: Pair<ThingDeviceActiveModeEnum, ThingDeviceActiveLimitBean>) {
        handleActiveLimitedDevice(value)
    }

    private suspend fun handleActiveLimitedDevice(
        result: Pair<ThingDeviceActiveModeEnum, ThingDeviceActiveLimitBean>
    ) {
        val bean = result.second
        // The lookup matches on uniqueId, so a device already listed is not added twice; an empty
        // id skips the list step entirely.
        if (!TextUtils.isEmpty(bean.uniqueId)) {
            val findDevice =
                presenter.getView().getDeviceList().firstOrNull { device ->
                    TextUtils.equals(device.uniqueId, bean.uniqueId)
                }
            if (findDevice == null) {
                //--- 添加到列表
                presenter.getView().addDevice(ThingDisplayActiveBean(bean))
                logDebug("activeLimitedDevice  findDevice-----add fail device  ")
            }
        }
        // The errorMsg is passed on only when relyCloud is exactly true; a null or false relyCloud
        // gives an empty string.
        val inductionMsg = if (true == bean.relyCloud) bean.errorMsg else ""
        presenter.showActiveError(
            bean.errorCode, result.first, bean.uniqueId,
            false, null, inductionMsg, bean
        )
    }
}
