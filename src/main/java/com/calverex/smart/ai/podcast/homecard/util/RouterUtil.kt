/*
 * Builds mini app route URLs that begin with the router's scheme and carry a unique code plus
 * optional query parameters.
 */
package com.calverex.smart.ai.podcast.homecard.util

import com.calverex.smart.api.router.UrlRouter

internal object RouterUtil {
    /**
     * Parameter order is fixed: uniqueCode, then podcastId, then instanceId.
     */
    fun buildMiniAppUrlWithIds(uniqueCode: String, podcastId: String, instanceId: String): String {
        return buildString {
            append(UrlRouter.getScheme())
            append("://miniApp?uniqueCode=")
            append(uniqueCode)
            append("&podcastId=")
            append(podcastId)
            append("&instanceId=")
            append(instanceId)
        }
    }

    fun buildMiniAppUrl(uniqueCode: String): String {
        return buildString {
            append(UrlRouter.getScheme())
            append("://miniApp?uniqueCode=")
            append(uniqueCode)
        }
    }

    /**
     * Values are appended as given, so buildMiniAppUrlWithType("abc", 2) yields the scheme
     * followed by ://miniApp?uniqueCode=abc&type=2.
     */
    fun buildMiniAppUrlWithType(uniqueCode: String, type: Int): String {
        return buildString {
            append(UrlRouter.getScheme())
            append("://miniApp?uniqueCode=")
            append(uniqueCode)
            append("&type=")
            append(type)
        }
    }

}
