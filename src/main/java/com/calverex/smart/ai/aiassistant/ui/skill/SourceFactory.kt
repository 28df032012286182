package com.calverex.smart.ai.aiassistant.ui.skill

import com.calverex.smart.ai.aiassistant.ui.data.Bean
import com.calverex.smart.ai.aiassistant.ui.skill.bean.MessageSource
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SkillBean

/**
 * Reads the sources of an answer from a skill of code `source`: its general data's `list` of
 * documents, each with a title and url.
 */
object SourceFactory {
    private const val CODE_SOURCE = "source"

    fun createSource(skill: SkillBean): MessageSource? {
        val data = skill.data ?: return null
        if (data.code != CODE_SOURCE) return null
        val general = data.general?.getJSONObject("data") ?: return null
        val list = general.getJSONArray("list") ?: return null
        val documents = (0 until list.size).mapNotNull { i ->
            val item = list.getJSONObject(i) ?: return@mapNotNull null
            val url = item.getString("url")
            if (url.isNullOrEmpty()) null else Bean(item.getString("title").orEmpty(), url)
        }
        if (documents.isEmpty()) return null
        return MessageSource(general.getString("title"), documents)
    }
}
