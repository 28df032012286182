package com.calverex.smart.activator.plug.mesosphere.api

/**
 * Told what adding devices changed: new devices, room data, a panel to open.
 */
interface IThingDeviceActiveListener {

    fun onDevicesAdd(devIdList: MutableList<String>?)

    fun onRoomDataUpdate()

    fun onOpenPanel(gwId: String?)
}
