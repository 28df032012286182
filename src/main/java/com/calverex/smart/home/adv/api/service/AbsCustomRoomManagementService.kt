package com.calverex.smart.home.adv.api.service

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.interf.IResponse

/**
 * A room management that replaces the home SDK's rooms.
 */
abstract class AbsCustomRoomManagementService : MicroService() {

    abstract fun moveDevGroupToRoom(roomId: Long, list: List<DeviceItemUIBean>, response: IResponse<Any?>)
}
