/*
 * One horizontal card entry: title, icon, link with its int type, and home relation.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.bean

data class HorizBean(
    var title: String? = null,
    var icon: String? = null,
    var linkType: Int = 0,
    var link: String? = null,
    var homeId: Long? = null,
    var homeRelate: Boolean = false
)
