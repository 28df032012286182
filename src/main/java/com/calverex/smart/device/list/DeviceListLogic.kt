package com.calverex.smart.device.list

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.ContextChain
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.ext.log
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.dp.DpControllerDialog
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService

/**
 * Keeps one created device list up to date with its host: the list is drawn again each time the
 * host comes back to the foreground, and a card's quick-control request shows its dialog there.
 */
class DeviceListLogic {

    fun init(context: Context, lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> serviceOf<AbsDeviceListService>()?.reRenderDeviceList()
                Lifecycle.Event.ON_DESTROY -> log("DeviceListLogic => ${context.javaClass.simpleName} destroyed")
                else -> {}
            }
        })
        serviceOf<AbsHomeCommonLogicService>()?.observeEvent("device_card_show_dp_controller", lifecycleOwner, Observer<HomeItemUIBean> {
            DpControllerDialog.show(ContextChain.getInstance().getActivity() ?: context, it)
        })
    }
}
