// Stand-in for the mini app engine: where a mini app's unpacked resources lie.
package com.zenlanex.smart.gzlminiapp.core.sandbox

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import java.io.File

class GZLSandboxMiniApp private constructor() {
    var rootDir: File = File(System.getProperty("java.io.tmpdir"), "gzlminiapp")

    fun getResourceRoot(type: ResourceDownloadType, info: MiniAppInfo, randomNumber: String?): String =
        File(rootDir, "${type.name.lowercase()}/${info.getMiniProgramId()}/${randomNumber.orEmpty()}").path

    fun getRootDir(userId: String, miniAppId: String): String = File(rootDir, "sandbox/$userId/$miniAppId").path

    fun getTempDir(root: String): String = File(root, "tmp").path

    fun getUserDataDir(root: String): String = File(root, "usr").path

    fun getCacheDir(root: String): String = File(root, "store").path

    fun getWidgetCacheDir(): String = File(rootDir, "widget_cache").apply { mkdirs() }.path

    companion object {
        private val INSTANCE = GZLSandboxMiniApp()

        @JvmStatic
        fun getInstance(): GZLSandboxMiniApp = INSTANCE
    }
}
