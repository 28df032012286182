package com.zenlanex.smart.gzlminiapp.core.channel.intercept

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeParams
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

class FilePathInterceptor : BaseMiniAppInterceptor(false), Loggable by Tag("FilePathInterceptor") {

    /**
     * Covers one user's mini app sandbox. Its three directories are derived from the root on first
     * use and then reused for later calls.
     */
    inner class FilePathReplacer(private val userId: String, private val miniAppId: String) {
        private val rootDir by lazy {
            GZLSandboxMiniApp.getInstance().getRootDir(userId, miniAppId)
        }

        private val tempDir by lazy {
            GZLSandboxMiniApp.getInstance().getTempDir(rootDir)
        }

        private val dataDir by lazy {
            GZLSandboxMiniApp.getInstance().getUserDataDir(rootDir)
        }

        private val cacheDir by lazy {
            GZLSandboxMiniApp.getInstance().getCacheDir(rootDir)
        }

        fun toAbsolutePath(params: InvokeParams<Any>) {
            params.visit(true) { _, value ->
                if (value is String && value.startsWith("thingfile://")) {
                    val transformed = when {
                        value.startsWith("thingfile://tmp") -> value.replace("thingfile://tmp", tempDir)
                        value.startsWith("thingfile://usr") -> value.replace("thingfile://usr", dataDir)
                        value.startsWith("thingfile://store") -> value.replace("thingfile://store", cacheDir)
                        else -> null
                    }
                    if (transformed != null) {
                        if (isEnabled(LogType.D)) {
                            logD("Replace sandbox path: $value -> $transformed")
                        }
                        return@visit transformed
                    }
                }
                null
            }
        }

        fun toSandBoxedPath(result: InvokeResult<Any>): InvokeResult<Any> {
            result.visit(true) { _, value ->
                if (value is String) {
                    val transformed = when {
                        value.startsWith(tempDir) -> value.replace(tempDir, "thingfile://tmp")
                        value.startsWith(dataDir) -> value.replace(dataDir, "thingfile://usr")
                        value.startsWith(cacheDir) -> value.replace(cacheDir, "thingfile://store")
                        else -> null
                    }
                    if (transformed != null) {
                        if (isEnabled(LogType.D)) {
                            logD("Replace absolute path: $value -> $transformed")
                        }
                        return@visit transformed
                    }
                }
                null
            }
            return result
        }
    }

    /**
     * Holds one replacer per "userId@miniAppId" key, so each sandbox's directories are resolved
     * once and kept for the interceptor's lifetime.
     */
    private val replacers = mutableMapOf<String, FilePathReplacer>()

    override fun intercept(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>
    ): Deferred<InvokeResult<Any>> {
        // Screening runs before rewriting, so it sees paths as the mini app sent them. Other
        // plugins skip it.
        if (context.pluginName() == "TUNIFileManager") {
            val dangerParam = context.params()?.let { detectDangerousPath(it) }
            if (dangerParam != null) {
                if (isEnabled(LogType.E)) {
                    logE("Dangerous path detected: ${context.pluginName()}.${context.methodName()}($dangerParam)")
                }
                return context.fail(TUNIPluginError.MINIAPP_FILE_PATH_THROUGH_FAIL)
            }
        }

        val userId = context.userId()
        // A null or empty user id leaves both the parameters and the result untouched.
        val replacer = if (!userId.isNullOrEmpty()) {
            getReplacer(userId, context.miniAppId())
        } else null
        // Parameters are rewritten before proceeding, so the handler further down the chain
        // receives absolute paths.
        if (context.params() != null && replacer != null) {
            context.params()?.let { replacer.toAbsolutePath(it) }
        }

        val deferred = chain.proceed(context)
        return if (replacer != null) {
            with(Deferred) {
                deferred transformValue { result, callback ->
                    callback.onValue(replacer.toSandBoxedPath(result))
                }
            }
        } else deferred
    }

    private fun detectDangerousPath(params: InvokeParams<Any>): String? {
        var dangerPath: String? = null
        // Every string is checked. If several are invalid, the last one visited is reported, and
        // null means all of them passed.
        params.visit(true) { _, value ->
            if (value is String && value.startsWith("thingfile://") && !GZLFileUtils.isValidPath(value)) {
                dangerPath = value
            }
        }
        return dangerPath
    }

    private fun getReplacer(userId: String, miniAppId: String): FilePathReplacer {
        val key = "$userId@$miniAppId"
        return replacers.getOrPut(key) {
            FilePathReplacer(userId, miniAppId)
        }
    }
}
