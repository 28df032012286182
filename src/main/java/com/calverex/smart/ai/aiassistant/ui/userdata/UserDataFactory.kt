package com.calverex.smart.ai.aiassistant.ui.userdata

import com.alibaba.fastjson.JSONObject

/**
 * The user data sent with the assistant's sessions and events.
 */
object UserDataFactory {

    fun createLocationData(lat: Double, lng: Double): JSONObject {
        return JSONObject().fluentPut("lat", lat).fluentPut("lng", lng)
    }
}
