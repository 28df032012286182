/*
 * Loads home device data through the device data API and publishes the outcome to observers of the
 * "home_data" block. run chooses between refreshing the API cache and loading, taking the cache
 * flags from the bundle. The loader's callback leads into onLoadSuccess or onLoadFailed. Both
 * rewrite one shared HomeDataWrapper and call dispatchState, so observers receive the same mutated
 * instance each time.
 */
package com.calverex.smart.homepage.common.block.common

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.data.IDeviceListDataSource
import com.calverex.smart.device.list.api.data.IDeviceRequestCallback
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.homepage.api.LogicContainer
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.homepage.bean.HomeDataWrapper
import com.calverex.smart.homepage.block.ObservableBaseLogicBlock
import com.calverex.smart.uispecs.component.ProgressUtils

class HomeDataBlock2(private val activity: FragmentActivity, private val container: LogicContainer) : ObservableBaseLogicBlock<HomeDataWrapper>(activity, "home_data") {
    private val tag: String = "${HomeDataBlock2::class.java.simpleName} : ${hashCode()}"
    private val dataApiLazy: IDeviceDataApi? by lazy {
        serviceOf<AbsDeviceDataService>()?.getDeviceDataApi()
    }
    private val wrapperLazy: HomeDataWrapper by lazy {
        HomeDataWrapper(activity)
    }
    /**
     * One callback instance serves all loads, and each load wraps it in a new WeakCallback.
     */
    private val callbackLazy: IDeviceRequestCallback by lazy {
        object : IDeviceRequestCallback {
            override fun onSuccess(dataSource: IDeviceListDataSource, isLoadFromLocalCache: Boolean) {
                onLoadSuccess(null, isLoadFromLocalCache)
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                onLoadFailed(errorCode, errorMsg)
            }
        }
    }

    init {
        setCustomBehavior(false, 0)
    }

    internal fun dispatchState() {
        ProgressUtils.hideProgress()
        homeBlockLog(tag, "start dispatch home data state")
        dispatchDataChange(wrapperLazy)
    }

    override fun run(bundle: Bundle?) {
        // A null bundle or a missing action means "load2". "load" behaves the same, and any other
        // action does nothing.
        val action = bundle?.getString("action") ?: "load2"
        when (action) {
            "update_cache" -> {
                homeBlockLog(tag, "update home data cache")
                dataApiLazy?.updateCache()
            }
            "load", "load2" -> {
                val useCache = bundle?.getBoolean("useCache", false) ?: false
                val onlyCache = bundle?.getBoolean("onlyCache", false) ?: false
                homeBlockLog(tag, "start loading with cache:$useCache")
                try {
                    // If loadData throws, the exception is only printed and nothing is dispatched
                    // for this call.
                    dataApiLazy?.loadData(WeakCallback(callbackLazy), useCache, onlyCache)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun onLoadFailed(errCode: String?, errMsg: String?) {
        homeBlockLog(tag, "failed to load home data:{$errCode == $errMsg}")
        // homeBean is cleared so observers do not see data from an earlier success next to the
        // error.
        wrapperLazy.errCode = errCode
        wrapperLazy.errMsg = errMsg
        wrapperLazy.homeBean = null

        wrapperLazy.success = false
        dispatchState()
    }

    /**
     * The data-source callback passes null here, so a successful load from it publishes success
     * with a null homeBean. The container cache for "home_data" is cleared first, which the
     * failure path does not do.
     */
    fun onLoadSuccess(data: HomeBean?, fromCache: Boolean) {
        clearContainerCache()

        homeBlockLog(tag, "load data success, cache: $fromCache")

        wrapperLazy.errMsg = null
        wrapperLazy.errCode = null
        wrapperLazy.homeBean = data

        wrapperLazy.success = true
        dispatchState()
    }

    private fun clearContainerCache() {
        container.clearCache("home_data")
    }
}
