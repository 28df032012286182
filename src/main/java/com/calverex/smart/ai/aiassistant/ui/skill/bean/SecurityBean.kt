/*
 * A security card: title, icon, link, and camera pictures, each tagged with its device id and
 * time.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.bean

data class SecurityBean(
    var title: String? = null,
    var icon: String? = null,
    var link: String? = null,
    var images: List<SecurityImage>? = null
)

data class SecurityImage(
    var deviceId: String? = null,
    var url: String? = null,
    var time: String? = null
)
