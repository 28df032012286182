/*
 * Supplies a new empty concurrent map from String keys to DeviceInfoBean record callbacks, initial
 * capacity 5, on each invoke, usable wherever a Function0 factory is expected.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.earphone.enhance.api.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import java.util.concurrent.ConcurrentHashMap

internal object SwitchListenerMapFactory : Function0<ConcurrentHashMap<String, IRecordCallBack<DeviceInfoBean>>> {
    override fun invoke(): ConcurrentHashMap<String, IRecordCallBack<DeviceInfoBean>> {
        return ConcurrentHashMap<String, IRecordCallBack<DeviceInfoBean>>(5)
    }
}
