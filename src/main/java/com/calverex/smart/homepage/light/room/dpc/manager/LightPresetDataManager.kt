package com.calverex.smart.homepage.light.room.dpc.manager

import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean

/**
 * 预设数据
 */
object LightPresetDataManager {

    /** The presets not yet turned into real devices, in list order. */
    @JvmStatic
    fun getUnInstantiatedList(list: MutableList<PresetDeviceTemplateBean>): List<PresetDeviceTemplateBean> =
        list.filter { !it.instantiated() }
}
