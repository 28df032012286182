package com.calverex.smart.device.list.api.delegate

import android.content.Context

/**
 * Gives the device list the delegates that draw the items of a room.
 */
interface IDelegateProvider {

    fun provideDelegates(context: Context, roomId: Long): List<BaseDelegate>
}
