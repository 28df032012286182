/*
 * Parses memo card JSON into MemoCardData and wraps its memo list in MemoItemAdapter. No adapter
 * is returned when the parse yields null.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.skill.bean.MemoCardData

object MemoCard {

    @JvmStatic
    fun createAdapter(data: JSONObject?): RecyclerView.Adapter<*>? {
        val raw = JSON.parseObject(data?.toString(), MemoCardData::class.java)
        raw ?: return null
        return MemoItemAdapter(raw.memoList)
    }
}
