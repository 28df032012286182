package com.zenlanex.smart.gzlminiapp.open.api

import com.calverex.smart.api.service.MicroService

/**
 * Controls mini apps that are running.
 */
abstract class AbsMiniAppInterfaceService : MicroService() {

    abstract fun restartMiniApp(miniAppId: String?, launchParams: String?)

    /**
     * Whether a mini app (by id and extra id, or by unique code) is open now.
     */
    abstract fun isMiniAppOpened(miniAppId: String?, extraId: String?, uniqueCode: String?): Boolean
}
