/*
 * A memo card's list of memos, each with a title, content and tags.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.bean

data class MemoCardData(
    var memoList: List<MemoItem> = emptyList()
)

data class MemoItem(
    var title: String? = null,
    var content: String? = null,
    var tags: List<String>? = null
)
