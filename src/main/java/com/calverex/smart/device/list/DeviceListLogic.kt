package com.calverex.smart.device.list

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.ext.log
import com.calverex.smart.device.list.api.service.AbsDeviceListService

/**
 * Keeps one created device list up to date with its host: the list is drawn again each time the
 * host comes back to the foreground.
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
    }
}
