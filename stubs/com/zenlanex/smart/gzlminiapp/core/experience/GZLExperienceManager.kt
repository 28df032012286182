// Stand-in for the mini app engine: counts the universal methods and events each mini app version uses.
package com.zenlanex.smart.gzlminiapp.core.experience

import java.util.concurrent.ConcurrentHashMap

enum class UniversalMethodType { METHOD, EVENT }

object GZLExperienceManager {
    class ExperienceCollect {
        val counts = ConcurrentHashMap<String, Int>()

        fun collectUniversalMethod(type: UniversalMethodType, name: String?) {
            counts.merge("$type:$name", 1, Int::plus)
        }
    }

    private val collects = ConcurrentHashMap<String, ExperienceCollect>()

    @JvmStatic
    fun getExperienceCollect(miniAppId: String, version: String?, versionType: Int): ExperienceCollect =
        collects.getOrPut("$miniAppId@$version#$versionType") { ExperienceCollect() }
}
