/*
 * Builds the card for a generated video. It parses the media-gen data with the chat time and wraps
 * only text-to-video results in ImageGenCardAdapter; any other result gives null.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.data.MediaGenCardData

object VideoGenCard {

    @JvmStatic
    fun createAdapter(data: JSONObject?, chatTime: Long): RecyclerView.Adapter<*>? {
        val raw = MediaGenCardData.parse(data, chatTime) ?: return null
        if (!raw.isText2Video()) return null
        return ImageGenCardAdapter(raw)
    }
}
