package com.calverex.smart.earphone.enhance.api.bean

/** A record's summary as the cloud gives it. imageUrl is "IMAGE_GENERATING" until its cover is made. */
data class AudioSummaryGetResult(
    var title: String? = null,
    var summary: String? = null,
    var template: String? = null,
    var lang: String? = null,
    var tags: List<String>? = null,
    var imageUrl: String? = null,
)
