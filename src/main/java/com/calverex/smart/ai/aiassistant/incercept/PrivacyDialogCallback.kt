/*
 * Handles a privacy dialog's answer. On agreement, origin becomes the interceptor's pendingBuilder
 * and is routed again. In every case, the interceptor's privacy reference is cleared.
 */
package com.calverex.smart.ai.aiassistant.incercept

import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter

private class PrivacyDialogCallback(
    private val origin: UrlBuilder?,
    private val interceptor: AIHomeInterceptor
) : (Boolean) -> Unit {
    override fun invoke(agreed: Boolean) {
        if (agreed) {
            origin?.let {
                interceptor.pendingBuilder = it
                UrlRouter.execute(it)
            }
        }
        interceptor.privacy = null
    }

}
