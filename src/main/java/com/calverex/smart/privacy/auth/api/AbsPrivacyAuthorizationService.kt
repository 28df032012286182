package com.calverex.smart.privacy.auth.api

import com.calverex.smart.api.service.MicroService

/**
 * What the user has allowed: data use under the privacy policy, recommendations, marketing push.
 */
abstract class AbsPrivacyAuthorizationService : MicroService() {

    abstract fun isPrivacyAuthorized(): Boolean

    abstract fun isDataAuthorized(): Boolean

    abstract fun isRecommendAuthorized(): Boolean

    abstract fun isMarketingPushEnabled(): Boolean

    /**
     * Asks the cloud whether the user has authorized, for one not signed in yet.
     */
    abstract fun queryAuthorizationStatus(callback: IAuthorizationStatusCallback)
}
