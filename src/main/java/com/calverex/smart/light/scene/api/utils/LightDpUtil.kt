package com.calverex.smart.light.scene.api.utils

import com.calverex.smart.android.device.bean.SchemaBean

object LightDpUtil {

    /**
     * Keys [dps] by data point id instead of code, through the device's [schemaMap]; a code the
     * schema does not know is kept as it is.
     */
    @JvmStatic
    fun toDpIdMap(dps: Map<String, Any>, schemaMap: Map<String, SchemaBean>?): Map<String, Any> {
        val idByCode = schemaMap?.values?.filter { it.code != null && it.id != null }?.associate { it.code to it.id }.orEmpty()
        return dps.entries.associate { (code, value) -> (idByCode[code] ?: code) to value }
    }
}
