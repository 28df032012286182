/*
 * Tints the fragment's device-filter icon on every emission of the device choice list. The color
 * depends on whether any item is checked: ThingTheme.m4 for at least one, ThingTheme.B1().n1
 * otherwise.
 */
package com.calverex.smart.scene.home.optimize

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import com.calverex.smart.scene.home.optimize.filter.DeviceChooseItem
import com.calverex.smart.theme.ThingTheme

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集设备筛选列表，按 DeviceChooseItem.checked 计数，
 * deviceFilterIcon 着色（screened > 0 用 m4，否则 B1().n1）。
 */
private class DeviceListCollector(private val fragment: OptimizeManualListFragment) :
    FlowCollector<List<DeviceChooseItem>?> {
    override suspend fun emit(value: List<DeviceChooseItem>?) {
        onDeviceListCollected(value)
    }

    private suspend fun onDeviceListCollected(deviceChooseItems: List<DeviceChooseItem>?) {
        // A null list and a list with nothing checked both give 0. For example, three items with
        // two checked give 2, which selects ThingTheme.m4.
        val screened = deviceChooseItems?.count { it.checked } ?: 0
        StringBuilder().append("deviceDataList on collect, screened: $screened")
        (if (screened > 0) ThingTheme.m4 else ThingTheme.B1().n1).also {
            // SRC_IN paints the chosen color only where the icon is drawn, keeping its shape. Each
            // emission sets a new filter that replaces the previous one.
            fragment.binding.filterBar.deviceFilterIcon.setColorFilter(PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN))
        }
    }
}
