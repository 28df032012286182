/*
 * Opens a mini app by building a "miniApp" route through UrlRouter, with a bundle carrying a fixed
 * uniqueCode.
 */
package com.calverex.smart.ai.aiassistant.vibe

import android.content.Context
import androidx.core.os.bundleOf
import com.calverex.smart.api.router.UrlRouter

object VibeAppUtils {
    /**
     * 打开 Vibe App 小程序
     *
     * @param context Context
     */
    @JvmStatic
    fun openVibeApp(context: Context) {
        val bundle = bundleOf("uniqueCode" to "entryaauzyqczdcjfq")
        // The built route is executed immediately, and nothing is returned to the caller.
        val targetUrl = UrlRouter.makeBuilder(context, "miniApp", bundle)
        UrlRouter.execute(targetUrl)
    }
}
