package com.calverex.smart.activitypush

import android.content.Context
import android.text.TextUtils
import com.calverex.smart.activitypush.bean.AdImageBean
import com.calverex.smart.api.router.UrlRouter

/**
 * What a tap on a marketing pop-up does: opens the activity's link, a route or a web page.
 */
class AdUtil private constructor() {

    fun onImageAdClick(context: Context, adInfo: AdImageBean, target: String) {
        val link = adInfo.link
        if (TextUtils.isEmpty(link)) {
            return
        }
        if (link.startsWith("http")) {
            UrlRouter.execute(UrlRouter.makeBuilder(context, "thingweb").putString("Uri", link))
        } else {
            UrlRouter.execute(UrlRouter.makeBuilder(context, link))
        }
    }

    companion object {
        private val instance = AdUtil()

        fun getInstance(): AdUtil = instance
    }
}
