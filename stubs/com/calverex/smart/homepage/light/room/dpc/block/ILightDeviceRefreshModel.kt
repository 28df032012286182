// Stand-in for the light home kit's contract of a page whose room devices reload on request.
package com.calverex.smart.homepage.light.room.dpc.block

interface ILightDeviceRefreshModel {
    fun notifyDevicesChanged()
}
