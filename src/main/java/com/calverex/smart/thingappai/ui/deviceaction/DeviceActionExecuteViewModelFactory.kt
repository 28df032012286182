/*
 * Supplies DeviceActionExecuteViewModel instances built from a fixed list of device-action pages,
 * where each page is a list of UI beans.
 */
package com.calverex.smart.thingappai.ui.deviceaction

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.thingappai.bean.DeviceActionUIBean

class DeviceActionExecuteViewModelFactory(private val pages: List<List<DeviceActionUIBean>>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            // Only an exact class match is accepted, and any other class, a subclass included,
            // throws. That match is what lets the unchecked cast hold.
            modelClass == DeviceActionExecuteViewModel::class.java -> {
                return DeviceActionExecuteViewModel(pages) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
