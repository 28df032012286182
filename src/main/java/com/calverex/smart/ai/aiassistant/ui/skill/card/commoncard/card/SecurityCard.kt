/*
 * Builds the security card adapter from a JSON payload by round-tripping it through a string into
 * a SecurityBean; returns null when parsing yields no object.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SecurityBean

object SecurityCard {
    @JvmStatic
    fun createAdapter(data: JSONObject?): RecyclerView.Adapter<*>? {
        val jsonString = data?.toString()
        val jsonData = JSON.parseObject(jsonString, SecurityBean::class.java) ?: return null
        return SecurityAdapter(jsonData)
    }
}
