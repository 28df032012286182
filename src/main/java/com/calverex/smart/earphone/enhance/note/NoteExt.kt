/*
 * Small helpers for the note feature: a module-wide enabled flag, timestamp formatting, the
 * recordings folder in app storage, device lookup through the device plugin's cache, and amplitude
 * file path building.
 */
package com.calverex.smart.earphone.enhance.note

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.utils.getAmplitudeDirectory
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.bean.DeviceBean
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private var enabled: Boolean = true

val isEnabled: Boolean
    get() = enabled

internal fun formatTimestamp(timestamp: Long): String? = try {
    // The input is taken as seconds and scaled to milliseconds, e.g. 1 becomes 1000 ms after the
    // epoch; any exception while formatting yields null.
    val date = Date(timestamp * 1000L)
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    sdf.format(date)
} catch (e: Exception) {
    null
}

// 获取录音文件目录
internal fun getNoteDirectory(): File {
    val dir = File(MicroContext.getApplication().filesDir, "earphone/note")
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return dir
}


/**
 * 设备查找方法
 * @param devId String? 设备 ID
 * @return DeviceBean? 设备信息
 */
fun from(devId: String?): DeviceBean? {
    return PluginManager.service<IThingDevicePlugin>(IThingDevicePlugin::class.java)?.devListCacheManager?.getDev(devId)
}

fun buildAmplitudeFilePath(amplitudeFilePrefix: String, recordId: String): String {
    // Returns an empty string when no amplitude directory is available; otherwise prefix "amp" and
    // id "42" give "<dir>/amp_42".
    val file = getAmplitudeDirectory() ?: return ""
    return "${file.absolutePath}/$amplitudeFilePrefix" + "_" + recordId
}
