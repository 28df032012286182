/*
 * Contract for starting a Bluetooth connection from parameters, plus clear and unregister hooks.
 */
package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedParams
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedStatus

/**
 * Bluetooth Connect Ability
 *
 */
interface IBTAbility {
    /**
     * callBack is nullable, so a caller may start connecting without observing BTConnectedStatus.
     */
    fun connect(params: BTConnectedParams, callBack: IRecordCallBack<BTConnectedStatus>?)
    fun clear()
    fun unregister()
}
