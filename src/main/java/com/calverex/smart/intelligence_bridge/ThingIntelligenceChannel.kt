/*
 * Implements IThingIntelligenceChannel with fixed answers. Every entry check goes through
 * getEntryVisibility, which returns false for any key, so the page, gateway, feature, health,
 * sport, security and IPC checks all report disabled. isLocationEnabled is the only check that
 * reads live state, namely the current home's coordinates. route and load do nothing, so load
 * never invokes its callback.
 */
package com.calverex.smart.intelligence_bridge

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.dsl.usecase.intellgencebiz.usecase.IThingIntelligenceChannel

public class ThingIntelligenceChannel : IThingIntelligenceChannel {

    override fun isPageVisible(): Boolean = getEntryVisibility(ENTRY_CONTAINER)

    override fun isLocationEnabled(): Boolean {
        val familyService: AbsFamilyService? = serviceOf<AbsFamilyService>()
        val home = familyService?.currentHome
        // True only when a current home exists and both coordinates are non-zero. For example, lat
        // 0.0 with lon 12.5 gives false.
        return home != null && home.lat != 0.0 && home.lon != 0.0
    }

    override fun isGatewayEntranceEnabled(): Boolean = getEntryVisibility(ENTRY_GATEWAY)

    override fun isFeatureEnabled(): Boolean = getEntryVisibility(ENTRY_FEATURE)

    override fun isHealthCenterEnabled(): Boolean = getEntryVisibility(ENTRY_HEALTH)

    override fun isSportHealthEnabled(): Boolean = getEntryVisibility(ENTRY_SPORTS)

    override fun isSecurityEnabled(): Boolean = getEntryVisibility(ENTRY_SECURITY)

    override fun isIpcEnabled(): Boolean = getEntryVisibility(ENTRY_IPC)


    /**
     * The key is ignored, so every caller receives false.
     */
    private fun getEntryVisibility(entryKey: String): Boolean = false

    override fun route(cardId: String?) = Unit

    override fun load(
        useCache: Boolean,
        callback: IThingIntelligenceChannel.IIntelligenceDataCallback
    ) = Unit

    /**
     * These keys are used only as arguments to getEntryVisibility.
     */
    private companion object {
        const val ENTRY_HEALTH = "health"
        const val ENTRY_SECURITY = "security"
        const val ENTRY_FEATURE = "feature"
        const val ENTRY_GATEWAY = "gateway"
        const val ENTRY_IPC = "ipc"
        const val ENTRY_SPORTS = "sports"
        const val ENTRY_CONTAINER = "container"
    }
}
