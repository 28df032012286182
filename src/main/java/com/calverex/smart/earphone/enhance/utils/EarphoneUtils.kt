package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.api.MicroContext
import com.calverex.smart.home.sdk.ThingHomeSdk
import java.io.File

object EarphoneUtils {

    /** The signed-in user's uid, "" when nobody is signed in. */
    @JvmStatic
    fun getUid(): String? = ThingHomeSdk.getUserInstance().user?.uid ?: ""

    @JvmStatic
    fun getUserId(): String? = getUid()

    /** The file of a recording's stored name, under the recorder's folder. */
    @JvmStatic
    fun getFullPath(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        if (path.startsWith("/")) return path
        val root = File(MicroContext.getApplication().filesDir, "earphone")
        return root.walkTopDown().firstOrNull { it.isFile && it.name == path }?.absolutePath
            ?: File(root, "record/$path").absolutePath
    }
}

/** The folder of the recordings' amplitude files. */
fun getAmplitudeDirectory(): File? =
    File(MicroContext.getApplication().filesDir, "earphone/amplitude").takeIf { it.exists() || it.mkdirs() }
