// Stand-in for the mini app engine's registry: holds the mini apps installed into it (none at
// start, as no package server stands behind it) and finds them by id or unique code.
package com.zenlanex.smart.gzlminiapp.core.app

import java.util.concurrent.ConcurrentHashMap

class GZLMiniAppManager private constructor() {
    private val apps = ConcurrentHashMap<String, MiniApp>()

    fun install(miniApp: MiniApp) {
        apps[miniApp.miniAppId] = miniApp
    }

    fun uninstall(miniAppId: String) {
        apps.remove(miniAppId)
    }

    fun getMiniApps(): List<MiniApp> = apps.values.sortedBy { it.miniAppId }

    fun getMiniApp(miniAppId: String?): MiniApp? = miniAppId?.let { apps[it] }

    fun findMiniApp(miniAppId: String?, uniqueCode: String?): MiniApp? =
        getMiniApp(miniAppId) ?: uniqueCode?.let { code -> apps.values.firstOrNull { it.uniqueCode == code } }

    companion object {
        private val INSTANCE = GZLMiniAppManager()

        @JvmStatic
        fun getInstance(): GZLMiniAppManager = INSTANCE
    }
}
