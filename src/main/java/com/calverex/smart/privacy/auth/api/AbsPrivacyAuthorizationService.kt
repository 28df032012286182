package com.calverex.smart.privacy.auth.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.sdk.bean.privacy.AuthorizationType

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

    /**
     * Changes what the user allows, one switch per authorization type.
     */
    abstract fun updateAuthorizationStatus(statusMap: Map<AuthorizationType, Boolean>, callback: IStatusChangeCallback)
}
