/*
 * Sends the chat rename, delete and remove-check requests through ThingStreamRequest. Each one
 * names its API at version 1.0, posts the chat id, plus the title for a rename, and delivers the
 * result asynchronously to the given listener.
 */
package com.calverex.smart.ai.aiassistant.history.model

import com.calverex.sdk.aistream.business.ThingStreamRequest
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business.ResultListener

internal fun chatRename(chatId: Long, title: String, listener: ResultListener<Boolean>) {
    val apiParams = ApiParams("m.life.ai.history.chat.rename", "1.0")
    apiParams.putPostData("chatId", chatId)
    apiParams.putPostData("title", title)
    ThingStreamRequest.asyncRequestBoolean(apiParams, listener)
}

internal fun chatDel(chatId: Long, listener: ResultListener<Boolean>) {
    val apiParams = ApiParams("m.life.ai.history.chat.delete", "1.0")
    apiParams.putPostData("chatId", chatId)
    ThingStreamRequest.asyncRequestBoolean(apiParams, listener)
}

internal fun chatRemoveCheck(chatId: Long, listener: ResultListener<ChatRemoveCheckResponse>) {
    val apiParams = ApiParams("m.life.ai.history.chat.remove.check", "1.0")
    apiParams.putPostData("chatId", chatId)
    // The answer is parsed into ChatRemoveCheckResponse by class, while rename and delete only
    // report a Boolean.
    ThingStreamRequest.asyncRequest(apiParams, ChatRemoveCheckResponse::class.java, listener)
}
