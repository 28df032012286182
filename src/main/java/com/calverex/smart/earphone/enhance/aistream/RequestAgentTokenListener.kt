package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.utils.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Listener for handling the result of fetching an Agent Token.
 * It encapsulates the logic to execute upon success or failure of the token request.
 *
 * @param continuation The CancellableContinuation to resume when the listener's actions are complete.
 * @param context The ManagerContext for the original operation that triggered the token request.
 * @param cacheKey The key under which a fetched token is cached; nothing is cached when null.
 */
internal class RequestAgentTokenListener(
    private val continuation: CancellableContinuation<ThingAgentTokenInfo?>,
    private val context: ManagerContext,
    private val cacheKey: String?
) : Business.ResultListener<ThingAgentTokenInfo> {
    /**
     * Called when token fetching fails.
     * @param error The business error object containing error details.
     */
    override fun onFailure(
        error: BusinessResponse?,
        bizObj: ThingAgentTokenInfo?,
        apiName: String?
    ) {
        // Resume only while the continuation is active, so a callback that arrives after
        // cancellation or an earlier resume does nothing.
        if (continuation.isActive) {
            // A null error still reports a failure, with code -1 and a fallback message.
            val errorCode = error?.errorCode ?: -1
            val errorMsg = error?.errorMsg ?: "Unknown token request failure"
            Logger.error(
                "earphone_enhance_ThingAiStreamManager",
                "Token request failed for tag ${context.audioTag}: ($errorCode) $errorMsg"
            )

            // A null cacheKey reaches the callback as the string "null", not as null.
            ThingAiStreamManager.tokenCallback?.onFailure(
                errorCode.toString(),
                errorMsg,
                cacheKey.toString()
            )

            // Failure resumes with null instead of throwing, so callers must treat null as "no
            // token".
            continuation.resume(null)
        }
    }

    /**
     * Called when the token request succeeds.
     * @param bizObj The token info returned by the request, may be null.
     */
    override fun onSuccess(
        error: BusinessResponse?,
        bizObj: ThingAgentTokenInfo?,
        apiName: String?
    ) {
        if (continuation.isActive) {
            if (bizObj != null) {
                Logger.info("earphone_enhance_ThingAiStreamManager", "Token request succeeded for tag ${context.audioTag}")
                // A missing agentToken is reported as an empty string, but the whole bizObj is
                // still cached.
                val newToken = bizObj.agentToken ?: ""

                cacheKey?.let {
                    ThingAiStreamManager.tokenCache.put(it, bizObj)
                    Logger.info("earphone_enhance_ThingAiStreamManager", "New token cached for key: '$it'")
                }
                ThingAiStreamManager.tokenCallback?.onSuccess(newToken, cacheKey.toString())
            } else {
                Logger.warn("earphone_enhance_ThingAiStreamManager", "Token request succeeded but response is null for tag ${context.audioTag}")
            }
            // Resumes even when bizObj is null, so a null response looks the same to the caller as
            // a failure.
            continuation.resume(bizObj)
        }
    }
}
