// Stand-in for the light scene room API: the device list delegates the light scene module adds to the home.
package com.calverex.smart.light.scene.room.api

import android.content.Context
import com.calverex.smart.device.list.api.delegate.BaseDelegate

interface IPlugLightSceneUI {
    fun getDelegates(context: Context): List<BaseDelegate>
}
