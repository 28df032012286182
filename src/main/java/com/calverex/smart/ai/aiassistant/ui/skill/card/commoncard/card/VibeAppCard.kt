/*
 * Turns an app the assistant made into a one-row card adapter. The bean overload packs the bean's
 * title and link into JSON and goes through the JSON overload, so both overloads share one rule.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.adapter.SingleItemClickAdapter
import com.calverex.smart.ai.aiassistant.ui.skill.bean.VibeAppBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter

/**
 * The card of an app the assistant made: its name and icon; a tap opens its link.
 */
object VibeAppCard {

    @JvmStatic
    fun createAdapter(data: JSONObject?): RecyclerView.Adapter<*>? {
        // A null object, a missing link or an empty link gives null, and then no card is shown.
        val link = data?.getString("link")?.takeIf { it.isNotEmpty() } ?: return null
        return SingleItemClickAdapter(data.getString("name").orEmpty(), data.getString("icon").orEmpty()) {
            UrlRouter.open(MicroContext.getApplication(), link)
        }
    }

    @JvmStatic
    fun createAdapter(bean: VibeAppBean): RecyclerView.Adapter<*>? =
        createAdapter(JSONObject().apply {
            put("name", bean.title)
            // No icon is put, so cards built from a bean pass an empty icon string.
            put("link", bean.link)
        })
}
