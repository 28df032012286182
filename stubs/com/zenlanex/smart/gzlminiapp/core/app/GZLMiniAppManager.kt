// Stand-in for the mini app engine's registry: holds the mini apps installed into it (none at
// start, as no package server stands behind it) and finds them by id or unique code, and the
// running copies that page containers launched, by unique code and extraId.
package com.zenlanex.smart.gzlminiapp.core.app

import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap

class GZLMiniAppManager private constructor() {
    private val apps = ConcurrentHashMap<String, MiniApp>()
    private val running = ConcurrentHashMap<String, MiniApp>()
    private val launching = ConcurrentHashMap.newKeySet<String>()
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

    /** A fresh mini app for a launch; its launch options say which held mini app it runs. */
    fun createMiniApp(miniAppId: String?, channelId: String?, ignoreAiPtChannelCache: Boolean, devType: Int, productId: String?): MiniApp? =
        MiniApp("").apply {
            bindMiniAppId(miniAppId)
            setDevType(devType)
        }

    fun updateMiniAppLaunchInfo(miniApp: MiniApp, bundle: Bundle?) = setCurrentMiniApp(miniApp)

    /** Whether a launch of this mini app is under way (recorded and not ended). */
    fun isMiniAppRunning(miniAppId: String?, extraId: String?, uniqueCode: String?): Boolean =
        launching.contains(launchKey(miniAppId, extraId, uniqueCode))

    fun recordLaunchingMiniApp(miniAppId: String?, extraId: String?, uniqueCode: String?) {
        launching.add(launchKey(miniAppId, extraId, uniqueCode))
    }

    /** The launch asked by this bundle has ended: its page opened, or it failed. */
    fun endLaunchingMiniApp(bundle: Bundle?) {
        launching.remove(launchKey(bundle?.getString("miniAppId", ""), bundle?.getString("extraId", ""), bundle?.getString("uniqueCode")))
    }

    private fun launchKey(miniAppId: String?, extraId: String?, uniqueCode: String?) =
        "${miniAppId.orEmpty()}#${extraId.orEmpty()}#${uniqueCode.orEmpty()}"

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
