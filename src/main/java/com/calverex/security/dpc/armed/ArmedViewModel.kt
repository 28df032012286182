/*
 * openDeviceChannel starts one coroutine in viewModelScope that loops over what the service's
 * openDeviceChannel returns and writes each bean into the LiveData of its kind; nothing arrives
 * until it is called. The coroutine is cancelled when the ViewModel is cleared, and onCleared then
 * destroys the service, but only when the channel was opened.
 */
package com.calverex.security.dpc.armed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.homearmed.base.service.DeviceStatusBean
import com.calverex.smart.homearmed.base.service.IMqttService
import com.calverex.smart.homearmed.base.service.impl.MqttService
import kotlinx.coroutines.launch

/**
 * The armed home's device changes, read from the MQTT service's device channel and split by kind.
 */
class ArmedViewModel : ViewModel() {

    private val mqttService: IMqttService = MqttService()
    /**
     * Set once and never reset, so later openDeviceChannel calls return at once and onCleared
     * knows whether the service needs destroying.
     */
    private var deviceChannelOpened = false

    private val deviceAddedData = MutableLiveData<DeviceStatusBean.DeviceAddBean?>()
    private val shareDeviceChangeData = MutableLiveData<DeviceStatusBean.ShareDeviceChangeBean?>()
    private val deviceRemovedData = MutableLiveData<DeviceStatusBean.DeviceRemoveBean?>()
    private val deviceInfoStatusData = MutableLiveData<DeviceStatusBean?>()

    fun getDeviceAddedData(): LiveData<DeviceStatusBean.DeviceAddBean?> = deviceAddedData
    fun getShareDeviceChangeData(): LiveData<DeviceStatusBean.ShareDeviceChangeBean?> = shareDeviceChangeData
    fun getDeviceRemovedData(): LiveData<DeviceStatusBean.DeviceRemoveBean?> = deviceRemovedData

    /**
     * Data-point, online and info changes.
     */
    fun getDeviceInfoStatusData(): LiveData<DeviceStatusBean?> = deviceInfoStatusData

    fun openDeviceChannel() {
        if (deviceChannelOpened) return
        deviceChannelOpened = true
        viewModelScope.launch {
            for (bean in mqttService.openDeviceChannel()) {
                // The three subtypes are tested first; any other bean, the base type included,
                // goes to the info-status value. An observer that is not active gets only the
                // latest bean of each kind.
                when (bean) {
                    is DeviceStatusBean.DeviceAddBean -> deviceAddedData.value = bean
                    is DeviceStatusBean.ShareDeviceChangeBean -> shareDeviceChangeData.value = bean
                    is DeviceStatusBean.DeviceRemoveBean -> deviceRemovedData.value = bean
                    else -> deviceInfoStatusData.value = bean
                }
            }
        }
    }

    override fun onCleared() {
        if (deviceChannelOpened) mqttService.onDestroy()
    }
}
