package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import com.calverex.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [Triple]s of ([DeviceBean] bean, [Int] code, [String] error message) from
 * the plug play activation flow.
 */
internal class PlugPlayResultCollector(
    private val presenter: SearchDeviceListPresenter
) : FlowCollector<Triple<DeviceBean?, Int, String?>> {

    override suspend fun emit(value: Triple<DeviceBean?, Int, String?>) {
        val (bean, code, msg) = value
        // A non-null bean means activation succeeded, and code and msg are then ignored.
        if (bean != null) {
            // Plug play activated successfully
            presenter.log("plugPlay activated, devId=${bean.devId},uuid=${bean.uuid}")
            presenter.plugPlayState = SearchDeviceListPresenter.PlugPlayState.Activated(bean)
            PlugPlayActiveEventTracker.trackActivated(bean.devId)
        } else {
            // Plug play not available, fall back to legacy flow
            presenter.log("plugPlay not available code=$code,msg=$msg, fallback to legacy flow")
            // With no bean, a code of 0 that is not a soft fallback gets only the log. A
            // soft-fallback code always goes to onSoftFallback, even when non-zero.
            if (code != 0 && !presenter.isSoftFallback(code)) {
                presenter.onLegacyFailure(code, msg)
            } else if (presenter.isSoftFallback(code)) {
                presenter.onSoftFallback("soft fallback code=$code (e.g. schema not preset)")
            }
        }
    }
}
