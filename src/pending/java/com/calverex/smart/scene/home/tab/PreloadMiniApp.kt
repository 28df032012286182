/*
 * Asks MicroContext for the mini app pre-service by class name. If one is found, it preloads a
 * fixed entry identifier; otherwise nothing happens.
 */
package com.calverex.smart.scene.home.tab

import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppPreService
import com.calverex.smart.api.MicroContext

private suspend fun SceneViewPagerFragment.preloadMiniAppService() {
    val service =
        MicroContext.findServiceByName(AbsMiniAppPreService::class.java.name) as AbsMiniAppPreService?
    service?.preload("entryhdnakyo7qphfe")
}
