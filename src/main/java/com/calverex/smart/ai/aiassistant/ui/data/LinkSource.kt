/*
 * A linked web source: its site, logo, title, url, summary, publish time and extra JSON, each of
 * which may be null.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import com.alibaba.fastjson.JSONObject

data class LinkSource(
    val website: String?,
    val logo: String?,
    val title: String?,
    val url: String?,
    val summary: String?,
    val published: String?,
    val extra: JSONObject?
)
