/*
 * Handles a CLI request that arrives as a JSON payload on an AI stream event, and replies on the
 * same stream. executeCLI decodes the payload and accepts only type "cli_request" with a command
 * starting with "app-tool". It runs the command through AIToolManager, notifies the optional
 * listener before and after, and passes the ToolResult to sendCLIResponse. The work runs in the
 * owning ViewModel's viewModelScope, so it is cancelled when that ViewModel is cleared. A rejected
 * or failing request is only logged, and the stream gets no reply.
 */
package com.calverex.smart.ai.aiassistant.cli

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.aistream.IThingAiStream
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.smart.ai.aiassistant.tool.AIToolManager
import com.calverex.smart.ai.aiassistant.tool.CliExecutionListener
import com.calverex.smart.ai.aiassistant.tool.ToolResult
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.launch

class CLIToolManager(val viewModel: ViewModel) {
    companion object{
        private const val TAG = "CLIToolManager"

        // event type
        private const val EVENT_TYPE_CLI_REQUEST = "cli_request"
        private const val EVENT_TYPE_CLI_RESPONSE = "cli_response"
    }

    /**
     * Set by the caller; it gets the start and finish callbacks here and is also passed into
     * AIToolManager.execute.
     */
    var listener: CliExecutionListener? = null

    fun executeCLI(context: Context, aiStream: IThingAiStream, sessionId: String, eventId: String, payload: ByteArray?) {

        if (payload == null) {
            L.w(TAG, "executeCLI: payload is null")
            return
        }

        viewModel.viewModelScope.launch {
            try {
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                val payloadData = String(payload)
                L.i(TAG,"parsePayLoad: $payloadData")
                val jsonObject = JSON.parseObject(payloadData)
                val id = jsonObject.getString("id")
                val type = jsonObject.getString("type")
                val requestId = jsonObject.getString("requestId")

                // A missing or different type drops the request without any reply.
                if (type == null || type != EVENT_TYPE_CLI_REQUEST) {
                    L.w(TAG, "executeCLI: invalid cli type: $type")
                    return@launch
                }

                val cli = jsonObject.getString("cli")
                // If the "cli" field is absent, getString gives null and this call throws, which
                // ends up in the catch below.
                if (!cli.startsWith("app-tool")) {
                    L.w(TAG, "executeCLI: invalid cli command: $cli")
                    return@launch
                }

                listener?.onCommandStarted(requestId, id, cli)
                val result = AIToolManager.execute(context, cli, listener)
                listener?.onCommandFinished(requestId, id, cli, result)

                // Handle send stream response
                sendCLIResponse(aiStream, id, requestId, sessionId, eventId, result)
            } catch (e: Exception) {
                // Parse errors, execution errors and errors while building the reply all land
                // here, and none of them produce a reply.
                L.e(TAG, "executeCLI: error", e)
            }
        }

    }

    /**
     * Echoes id and requestId from the request. For example, status true with message "ok" gives
     * result {"success":true,"data":"ok"}, while false puts the text under "message" instead.
     */
    @SuppressLint("WrongConstant")
    private suspend fun sendCLIResponse(aiStream:IThingAiStream,
                                          id: String,
                                          requestId: String,
                                          sessionId: String,
                                          eventId: String,
                                          response: ToolResult) {
        val jsonRequest = JSONObject()
        jsonRequest.put("id", id)
        jsonRequest.put("type", EVENT_TYPE_CLI_RESPONSE)
        jsonRequest.put("requestId", requestId)

        val resultObj = JSONObject()
        resultObj.put("success", response.status)
        if (response.status) { // Success
            resultObj.put("data", response.message)
        } else {
            resultObj.put("message", response.message)
        }
        jsonRequest.put("result", resultObj)

        val responseData = jsonRequest.toJSONString()
        // Reuses the incoming sessionId and eventId so the reply is tied to the same session and
        // event.
        val builder = StreamEvent.Builder(sessionId, eventId, 1005)
        val streamEvent = builder.payload(responseData.toByteArray()).build()

        // The send outcome is only logged, and a failed send is not retried.
        aiStream.sendEvent(streamEvent, object : StreamResultCallback {
            override fun onError(errorCode: Int, errorMessage: String) {
                L.e(TAG, "sendCLIResponse onError: $errorCode, $errorMessage , response: $responseData")
            }

            override fun onSuccess() {
                L.i(TAG, "sendCLIResponse onSuccess:$responseData")
            }

        })
    }
}
