// Stand-in for the mini app engine's code config: what a mini app code (haCode, uniqueCode)
// stands for. It holds the configs put into it (none at start, as no config server stands behind
// it) and answers a failed result for any other code.
package com.zenlanex.smart.gzlminiapp.core.codeconfig

import java.util.concurrent.ConcurrentHashMap

object GZLCodeConfig {
    private val configs = ConcurrentHashMap<String, CodeConfigItem>()

    @JvmStatic
    fun putCodeConfig(code: String, item: CodeConfigItem) {
        configs[code] = item
    }

    @JvmStatic
    fun getCodeConfig(code: String): CodeConfigResult {
        val item = configs[code]
        return CodeConfigResult(item != null, item)
    }

    data class CodeConfigItem @JvmOverloads constructor(
        val miniprogramId: String?,
        val miniprogramPath: String? = null,
        val miniprogramVersion: String? = null,
        val isSupportPad: Boolean = true,
        val channelId: String? = null,
    )

    data class CodeConfigResult(val isSuccess: Boolean, val data: CodeConfigItem?)
}
