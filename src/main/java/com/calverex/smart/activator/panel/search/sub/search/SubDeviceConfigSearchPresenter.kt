/*
 * Drives a gateway's sub-device search in timed rounds and answers the view's questions about the
 * result. startSubDeviceSearch starts a round and arms timeoutAction. Each reported device is kept
 * once and shown at its DeviceLightningConfigPresenter.positionOf slot. At the timeout the round
 * stops, and the view is told either to retry or that the search timed out. loadSupportedDevices
 * fills supported, and getActiveLimitList checks the found devices against it.
 */
package com.calverex.smart.activator.panel.search.sub.search

import android.content.Context
import android.os.Bundle
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.panel.search.lightning.presenter.DeviceLightningConfigPresenter
import com.calverex.smart.activator.panel.search.sub.bean.DeviceSupportBean
import com.calverex.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.calverex.smart.android.mvp.presenter.BasePresenter
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Searches the sub-devices a gateway finds, for timeout seconds a round; with reScan a round that
 * found devices is followed by another.
 */
class SubDeviceConfigSearchPresenter(
    context: Context,
    private val view: Contract.View,
    private val reScan: Boolean,
    private val timeout: Long
) : BasePresenter(), Contract.Presenter {

    private val model = SubDeviceConfigSearchModel(context, mHandler)
    private val foundDevices = ArrayList<DeviceBean>()
    private var supported: List<DeviceSupportBean>? = null
    private var gatewayId: String? = null
    private val timeoutAction = Runnable { onRoundTimeout() }

    fun startSubDeviceSearch(gwId: String) {
        // Ends the previous round and its timer before the new round starts.
        stopSubDeviceSearch()
        gatewayId = gwId
        ThingActivatorDeviceCoreKit.startSubDeviceSearch(gwId) { onDeviceFound(it) }
        // The timeout is in seconds, so 60 gives 60,000 ms.
        mHandler.postDelayed(timeoutAction, timeout * 1000)
    }

    fun stopSubDeviceSearch() {
        mHandler.removeCallbacks(timeoutAction)
        gatewayId?.let { ThingActivatorDeviceCoreKit.stopSubDeviceSearch(it) }
    }

    private fun onDeviceFound(device: DeviceBean) {
        if (foundDevices.any { it.devId == device.devId }) return
        foundDevices.add(device)
        val index = foundDevices.size - 1
        view.showDeviceFound(
            DeviceScanConfigBean(device.devId, device.name, device.iconUrl),
            DeviceLightningConfigPresenter.positionOf(index),
            foundDevices.size
        )
        view.updateFoundCount(foundDevices.size)
    }

    private fun onRoundTimeout() {
        stopSubDeviceSearch()
        // Unlike the lightning search, the round always stops here, and any retry is left to the
        // view.
        if (reScan && foundDevices.isNotEmpty()) {
            view.retrySearch()
        } else {
            view.onSearchTimeout()
        }
    }

    fun loadSupportedDevices(gwId: String) {
        model.getDevicePidSupport(gwId, object : IThingResultCallback<ArrayList<DeviceSupportBean>> {
            override fun onSuccess(result: ArrayList<DeviceSupportBean>?) {
                // A null result becomes an empty list, which getActiveLimitList treats the same as
                // no answer.
                supported = result ?: arrayListOf()
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                view.showErrorDialog(errorMessage ?: errorCode.orEmpty())
            }
        })
    }

    /**
     * Returns a copy, so callers cannot change the kept list.
     */
    fun getFoundDeviceList(): List<DeviceBean>? = ArrayList(foundDevices)

    fun getFoundDeviceCount(): Int = foundDevices.size

    /** Found devices whose product the gateway does not support, once the cloud has listed any. */
    fun getActiveLimitList(): List<String> {
        // With supported ids [A, B] and found devices of products A and C, only the C device's id
        // is returned. A null or empty supported list returns nothing.
        val pids = supported?.takeIf { it.isNotEmpty() }?.mapNotNull { it.productId } ?: return emptyList()
        return foundDevices.filter { it.productId !in pids }.map { it.devId }
    }

    fun getRouterParam(): Bundle = Bundle().apply { putString("gwId", gatewayId) }

    override fun onDestroy() {
        stopSubDeviceSearch()
        model.onDestroy()
        super.onDestroy()
    }
}
