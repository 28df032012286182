// Stand-in for the mini app engine: debug switches: a mini app set to open its trial version.
package com.zenlanex.smart.gzlminiapp.core.debug

object GZLDebugUtil {
    private val preChange = HashSet<String>()

    @JvmStatic
    fun setPreChange(uniqueCode: String, enabled: Boolean) {
        if (enabled) preChange.add(uniqueCode) else preChange.remove(uniqueCode)
    }

    @JvmStatic
    fun isPreChange(uniqueCode: String?): Boolean? = uniqueCode?.let { preChange.contains(it) }
}
