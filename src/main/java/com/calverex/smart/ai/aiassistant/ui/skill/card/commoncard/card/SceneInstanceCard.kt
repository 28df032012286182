/*
 * Parses one scene instance from JSON and shows it through SceneListAdapter as a one-element list.
 * The detail and execute callbacks are handed through unchanged.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SceneInstanceItem

object SceneInstanceCard {

    @JvmStatic
    fun createAdapter(
        data: JSONObject?,
        launchDetail: ((Int, SceneInstanceItem) -> Unit),
        executeScene: ((Int, SceneInstanceItem) -> Unit)
    ): RecyclerView.Adapter<*>? {
        // Debug message is built but never printed
        "getCardAdapter data: $data"
        val raw = JSON.parseObject(data?.toString(), SceneInstanceItem::class.java)
        // No adapter is created when the parse yields null.
        raw ?: return null
        return SceneListAdapter(listOf(raw), launchDetail, executeScene)
    }
}
