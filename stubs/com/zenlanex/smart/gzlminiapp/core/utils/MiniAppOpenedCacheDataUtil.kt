// Stand-in for the mini app engine: the mini apps opened lately, newest first.
package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

class MiniAppOpenedCacheDataUtil private constructor() {
    private val opened = ArrayList<String>()

    @Synchronized
    fun save(miniApp: MiniApp?) {
        val id = miniApp?.miniAppId ?: return
        opened.remove(id)
        opened.add(0, id)
    }

    fun onMiniAppOpened() = save(GZLMiniAppManager.getInstance().getCurrentMiniApp())

    @Synchronized
    fun getOpened(): List<String> = ArrayList(opened)

    companion object {
        private val INSTANCE = MiniAppOpenedCacheDataUtil()

        @JvmStatic
        fun getInstance(): MiniAppOpenedCacheDataUtil = INSTANCE
    }
}
