/*
 * Turns each activation error emitted into the flow into an error shown by the presenter: emit
 * hands the bean to a private helper, which passes on its code, mode, id, retry flag and message.
 */
package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.bean.ThingDeviceActiveErrorBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [ThingDeviceActiveErrorBean] when an activation error occurs.
 */
internal class ActiveErrorCollector(
    private val presenter: SearchDeviceListPresenter
) : FlowCollector<ThingDeviceActiveErrorBean> {

    override suspend fun emit(value: ThingDeviceActiveErrorBean) {
        handleActiveError(value)
    }

    private suspend fun handleActiveError(bean: ThingDeviceActiveErrorBean) {
        presenter.showActiveError(bean.errCode, bean.mode, bean.id, bean.isCanRetry, bean.errMsg)
    }
}
