package com.calverex.smart.intelligence_bridge

import com.calverex.smart.intelligence.api.AbsIntelligenceStateService
import com.calverex.smart.intelligence.api.VisibleContainer
import com.calverex.smart.intelligence_bridge.data.IntelligenceDataCenter
import com.calverex.smart.thingmodule_annotation.ThingService

/** The smart data's state: reloaded for the pages on screen, and whether the smart page is seen. */
@ThingService
class IntelligenceStateService : AbsIntelligenceStateService() {

    private val containers = mutableListOf<VisibleContainer>()

    /** The data reloads only while a smart page is on screen; a page that comes back loads anyway. */
    override fun refreshState(callback: Runnable?) {
        if (containers.any { it.isContainerVisible() }) {
            IntelligenceDataCenter.requestIntelligence(null, false, null)
        }
        callback?.run()
    }

    override fun registerVisibleContainer(container: VisibleContainer) {
        if (container !in containers) {
            containers.add(container)
        }
    }

    override fun unregisterVisibleContainer(container: VisibleContainer) {
        containers.remove(container)
    }

    override fun enter() {
        IntelligenceDataCenter.isVisible = true
    }

    override fun leave() {
        IntelligenceDataCenter.isVisible = false
    }
}
