/*
 * Holds a business response's id, type, eof value and optional JSON data.
 */
package com.calverex.smart.earphone.enhance.aistream.bean

import com.alibaba.fastjson.JSONObject

data class BaseBizResponse(
    val bizId: String? = null,
    val bizType: String,
    val eof: Int,
    val data: JSONObject? = null
)
