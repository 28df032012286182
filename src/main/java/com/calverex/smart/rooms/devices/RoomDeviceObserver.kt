package com.calverex.smart.rooms.devices

import com.calverex.smart.commonbiz.api.OnDeviceServiceListener

/**
 * Calls back when a device or group joins or leaves the home.
 */
class RoomDeviceObserver(private val onChanged: () -> Unit) : OnDeviceServiceListener {

    override fun onDevicesAdd(devicesIds: List<String>, roomRelationChanged: Boolean) = onChanged()

    override fun onDeviceRemoved(devId: String) = onChanged()

    override fun onGroupAdd(groupId: Long) = onChanged()

    override fun onGroupDissolved(groupId: Long) = onChanged()
}
