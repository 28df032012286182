/*
 * Sends two asynchronous version-1.0 API requests with boolean results. Each packs its arguments
 * into a JSON object, which is posted as a string under the "params" key.
 */
package com.calverex.smart.ai.aiassistant.vibe.business

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import org.json.JSONObject

class VibeAppBusiness : Business(){
    fun renameVibeApp(vibeAppId: String, newName: String, callback: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.vision.chat.edit", "1.0")
        val json = JSONObject().apply {
            put("miniappId", vibeAppId)
            put("miniappName", newName)
        }
        // The object is passed in its string form, not as separate post fields.
        apiParams.putPostData("params", json.toString())
        asyncRequestBoolean(apiParams, callback)
    }

    fun stopVibeAppChat(chatId: Long, callback: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.vision.chat.stop", "1.0")
        apiParams.putPostData("params", JSONObject().apply {
            // chatId is put as a number, not as a string.
            put("chatId", chatId)
        }.toString())
        asyncRequestBoolean(apiParams, callback)
    }
}
