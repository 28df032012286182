/*
 * Bundles a JSON object with the path of its file and an optional device-or-group id.
 */
package com.zenlanex.smart.gzlminiapp.core.resource

import com.alibaba.fastjson.JSONObject

class I18nResource(
    val data: JSONObject,
    val filePath: String,
    val deviceOrGroupId: String?
)
