// Stand-in for the mini app engine's registry: holds the mini apps installed into it (none at
// start, as no package server stands behind it) and finds them by id or unique code, and the
// running copies that page containers launched, by unique code and extraId.
package com.zenlanex.smart.gzlminiapp.core.app

import java.util.concurrent.ConcurrentHashMap

class GZLMiniAppManager private constructor() {
    private val apps = ConcurrentHashMap<String, MiniApp>()
    private val running = ConcurrentHashMap<String, MiniApp>()
    @Volatile
    private var current: MiniApp? = null

    fun install(miniApp: MiniApp) {
        apps[miniApp.miniAppId] = miniApp
    }

    fun uninstall(miniAppId: String) {
        apps.remove(miniAppId)
        running.values.removeAll { it.miniAppId == miniAppId }
    }

    fun getMiniApps(): List<MiniApp> = apps.values.sortedBy { it.miniAppId }

    fun getMiniApp(miniAppId: String?): MiniApp? = miniAppId?.let { apps[it] }

    fun findMiniApp(miniAppId: String?, uniqueCode: String?): MiniApp? =
        getMiniApp(miniAppId) ?: uniqueCode?.let { code -> apps.values.firstOrNull { it.uniqueCode == code } ?: apps[code] }

    /** A fresh running mini app; its launch options say which held mini app it runs. */
    fun obtainMiniApp(useCache: Boolean): MiniApp = MiniApp("")

    fun addMiniApp(key: String?, extraId: String?, miniApp: MiniApp?) {
        miniApp ?: return
        running["$key#$extraId"] = miniApp
    }

    fun removeMiniApp(key: String?, extraId: String?) {
        running.remove("$key#$extraId")
    }

    /** The running mini app under its unique code or id and extraId, else the held one with that id. */
    fun getMiniApp(key: String?, extraId: String?): MiniApp? =
        running["$key#$extraId"]
            ?: running.values.firstOrNull { it.miniAppId == key && it.getExtraId() == extraId }
            ?: getMiniApp(key)

    fun setCurrentMiniApp(miniApp: MiniApp?) {
        current = miniApp
    }

    fun getCurrentMiniApp(): MiniApp? = current

    companion object {
        private val INSTANCE = GZLMiniAppManager()

        @JvmStatic
        fun getInstance(): GZLMiniAppManager = INSTANCE
    }
}
