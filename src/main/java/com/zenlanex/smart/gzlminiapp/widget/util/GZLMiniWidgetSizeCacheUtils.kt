/*
 * Saves and reads the chosen widget size style name through GZLMMKVManager, keyed by a fixed
 * prefix plus appId, pagePath and the original style name.
 */
package com.zenlanex.smart.gzlminiapp.widget.util

import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager

object GZLMiniWidgetSizeCacheUtils {

    /**
     * The parts are joined with no separator and null becomes the text null, so appId "ab" with
     * pagePath "c" gives the same key as "a" with "bc".
     */
    fun getCachedSizeStyle(appId: String?, pagePath: String?, originWidgetSizeStyleName: String?): String =
        GZLMMKVManager.getString("KEY_WIDGET_SIZE_CACHE_KEY" + appId + pagePath + originWidgetSizeStyleName)

    fun cacheSizeStyle(
        appId: String?,
        pagePath: String?,
        originWidgetSizeStyleName: String?,
        widgetSizeStyleName: String?
    ) {
        GZLMMKVManager.putString(
            "KEY_WIDGET_SIZE_CACHE_KEY" + appId + pagePath + originWidgetSizeStyleName,
            widgetSizeStyleName
        )
    }
}
