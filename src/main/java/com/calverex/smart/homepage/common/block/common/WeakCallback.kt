package com.calverex.smart.homepage.common.block.common

import com.calverex.smart.device.list.api.data.IDeviceListDataSource
import com.calverex.smart.device.list.api.data.IDeviceRequestCallback
import java.lang.ref.WeakReference

/**
 * Holds the callback weakly, so a load that ends after its page is gone reaches no one.
 */
internal class WeakCallback(callback: IDeviceRequestCallback) : IDeviceRequestCallback {

    private val ref = WeakReference(callback)

    override fun onSuccess(dataSource: IDeviceListDataSource, isLoadFromLocalCache: Boolean) {
        ref.get()?.onSuccess(dataSource, isLoadFromLocalCache)
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        ref.get()?.onError(errorCode, errorMsg)
    }
}
