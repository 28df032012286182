/*
 * Builds a single-row adapter by turning the JSON back into text and parsing it into HorizBean.
 * Returns null when the parse yields nothing.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.skill.bean.HorizBean

object HorizClickCard {

    @JvmStatic
    fun createAdapter(data: JSONObject?): RecyclerView.Adapter<*>? {
        val raw = JSON.parseObject(data.toString(), HorizBean::class.java)
        raw ?: return null

        return HorizItemAdapter(horizBean = raw)
    }
}
