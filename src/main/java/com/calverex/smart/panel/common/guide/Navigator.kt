package com.calverex.smart.panel.common.guide

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter

/**
 * Opens what a guide links to: a wiki page in the app's web page, any other link through the
 * router (a route URL or a web page).
 */
object Navigator {

    fun openWiki(context: Context, url: String) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "thingweb", Bundle().apply { putString("Uri", url) }))
    }

    fun openLink(context: Context, url: String) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            openWiki(context, url)
        } else {
            UrlRouter.open(context, url, null)
        }
    }
}
