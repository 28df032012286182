// Stand-in for the mini app engine: the memory figures of this process.
package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog

object MemoryUtil {
    @JvmStatic
    fun getMemoryRatio(): Double {
        val runtime = Runtime.getRuntime()
        if (runtime.maxMemory() <= 0) return -1.0
        return (runtime.totalMemory() - runtime.freeMemory()).toDouble() / runtime.maxMemory()
    }

    @JvmStatic
    fun printMemoryInfo() {
        GZLLog.debug("MemoryUtil", "memory ratio ${getMemoryRatio()}")
    }

    @JvmStatic
    fun trimMemory() {
        if (getMemoryRatio() > 0.8) System.gc()
    }
}
