/*
 * Holds the device-control agent's picked devices in LiveData that starts as an empty list, so
 * readers get a list from the start.
 */
package com.calverex.smart.ai.aiassistant.ui.vm.func

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice

/**
 * The devices picked for the device-control agent's next command.
 */
class AIDeviceControlFuncViewModel : ViewModel() {

    private val selectedDevices = MutableLiveData<List<AiHomeDevice>>(emptyList())

    fun getSelectedDevices(): LiveData<List<AiHomeDevice>> = selectedDevices

    fun setSelectedDevices(devices: List<AiHomeDevice>) {
        // This uses setValue, so it must be called on the main thread.
        selectedDevices.value = devices
    }
}
