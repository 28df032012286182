/*
 * Swaps a device list config builder between light providers and the defaults. The light path
 * replaces the room, delegate, remover and dp controller providers, points the filter at a light
 * delegate, and sets a shared SMB-mode flag; the default path reverses these steps. The
 * module-level `defaultRemoveApi` carries the list's own remover from the first path to the
 * second. In both paths, exceptions are printed and swallowed, which can leave the builder partly
 * switched.
 */
package com.calverex.smart.homepage.light

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.data.IDeviceRemoveApi
import com.calverex.smart.device.list.api.ui.AbsHomeUIItemFilter
import com.calverex.smart.device.list.dp.DpControllerProvider
import com.calverex.smart.device.list.filter.HomeUIItemFilterImpl
import com.calverex.smart.device.list.impl.DelegateProviderImpl
import com.calverex.smart.device.list.initializer.RoomDataProvider
import com.calverex.smart.homepage.light.device.LightDevListDelegateProvider
import com.calverex.smart.homepage.light.device.LightDeviceRemoveProvider
import com.calverex.smart.homepage.light.device.LightDpControllerProvider
import com.calverex.smart.homepage.light.device.LightHomeUIItemFilter
import com.calverex.smart.homepage.light.home.LightRoomDataProvider

/**
 * Set only when a non-light remover is replaced, and read only when the light remover is taken out
 * again.
 */
private var defaultRemoveApi: IDeviceRemoveApi? = null

fun enableLight(builder: DeviceListConfig.Builder) {
    setLightProviders(builder)
}

fun disableLight(builder: DeviceListConfig.Builder) {
    setDefaultProviders(builder)
}

fun setLightProviders(builder: DeviceListConfig.Builder) {
    try {
        L.e("LightDevicePipeLine", "LightDeviceListLogics runEx")
        builder.setMockRoomProvider(LightRoomDataProvider())
        builder.setDelegateProvider(LightDevListDelegateProvider())
        // The list's own remover is kept, to be put back when the list leaves light mode.
        if (builder.config.deviceRemoveApi !is LightDeviceRemoveProvider) {
            defaultRemoveApi = builder.config.deviceRemoveApi
            builder.setDeviceRemoveApi(LightDeviceRemoveProvider())
        }
        com.calverex.smart.light.scene.ui.utils.LightHomeUtil.isSmbMode = true
        // This wraps whatever controller is current, so running it twice would wrap the light
        // proxy in another proxy.
        builder.config.dpControllerProvider?.let {
            builder.setDpController(LightDpControllerProvider.createProxy(it))
        }
        // The delegate is set only on filters that are an AbsHomeUIItemFilter; other filter types
        // are left as they are.
        builder.config.homeUIItemFilter?.let {
            (it as? AbsHomeUIItemFilter)?.setDelegateFilter(LightHomeUIItemFilter())
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}


fun setDefaultProviders(builder: DeviceListConfig.Builder) {
    try {
        L.e("LightDevicePipeLine", "LightDeviceListLogics restoreEx")
        builder.setMockRoomProvider(RoomDataProvider())
        builder.setDelegateProvider(DelegateProviderImpl())
        // If no remover was ever saved, `defaultRemoveApi` is still null and null is set.
        if (builder.config.deviceRemoveApi is LightDeviceRemoveProvider) {
            builder.setDeviceRemoveApi(defaultRemoveApi)
        }
        com.calverex.smart.light.scene.ui.utils.LightHomeUtil.isSmbMode = false
        // Installs a fresh default controller rather than unwrapping the proxy, so the controller
        // that was wrapped earlier is not put back.
        builder.setDpController(DpControllerProvider())
        builder.config.homeUIItemFilter?.let {
            (it as? AbsHomeUIItemFilter)?.setDelegateFilter(HomeUIItemFilterImpl())
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
