package com.calverex.smart.scene.home.tab.app

import android.content.Context
import com.calverex.smart.api.router.UrlRouter

/**
 * Routes of the AI app builder that the scene app tab opens.
 */
internal object VibeCodingRoute {

    fun openCreate(context: Context) {
        UrlRouter.open(context, "thingSmart://vibe_coding")
    }

    fun openChatHistory(context: Context, appChatId: String) {
        UrlRouter.open(context, "thingSmart://vibe_coding?appChatId=$appChatId")
    }
}
