/*
 * Builds a FilePreviewSkillAdapter from card JSON, or returns null when the card is missing or has
 * no name, cover or file URL.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject

/**
 * 解析文件卡片预览数据以及创建相应的卡片适配器
 */
object FilePreviewCard {

    @JvmStatic
    fun createAdapter(data: JSONObject?): RecyclerView.Adapter<*>? {
        val previewCardData = FilePreviewCardData.parse(data)
        return if (previewCardData != null) FilePreviewSkillAdapter(previewCardData) else null
    }

}
