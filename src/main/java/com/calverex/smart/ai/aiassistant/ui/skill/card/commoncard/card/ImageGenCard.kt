/*
 * Creates an image-generation card adapter from parsed media data. Returns null when parsing
 * yields nothing or when the data is not text-to-image.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.data.MediaGenCardData

object ImageGenCard {

    @JvmStatic
    fun createAdapter(data: JSONObject?, chatTime: Long): RecyclerView.Adapter<*>? {
        val raw = MediaGenCardData.parse(data, chatTime)
        raw ?: return null
        if (!raw.isText2Image()) return null

        return ImageGenCardAdapter(raw)
    }
}
