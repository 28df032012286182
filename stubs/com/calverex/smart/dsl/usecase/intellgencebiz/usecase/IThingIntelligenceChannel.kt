// Stand-in for the maker's intelligence use case library (DSL use cases): the channel through which the app answers the smart page's entry checks and loads.
package com.calverex.smart.dsl.usecase.intellgencebiz.usecase

interface IThingIntelligenceChannel {

    fun isPageVisible(): Boolean

    fun isLocationEnabled(): Boolean

    fun isGatewayEntranceEnabled(): Boolean

    fun isFeatureEnabled(): Boolean

    fun isHealthCenterEnabled(): Boolean

    fun isSportHealthEnabled(): Boolean

    fun isSecurityEnabled(): Boolean

    fun isIpcEnabled(): Boolean

    fun route(cardId: String?)

    fun load(useCache: Boolean, callback: IIntelligenceDataCallback)

    interface IIntelligenceDataCallback
}
