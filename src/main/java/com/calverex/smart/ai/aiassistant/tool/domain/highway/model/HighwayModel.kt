/*
 * Wraps two callback-based network clients in suspend functions and uses them to call highway
 * plugin APIs for a mini program. request() first gets an access token from a ticket call made
 * through Business and a token call made through HighwayBusiness. realRequestHighway() then builds
 * the common and business params and sends the call through requestByHighway(), which adds channel
 * params and turns thrown errors into a HighwayApiResult message. The cached token and its program
 * id are mutable fields that all of these calls share, and the failure listener in
 * requestHighway() can null the token.
 */
package com.calverex.smart.ai.aiassistant.tool.domain.highway.model

import android.util.Base64
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.HighwayApiParams
import com.calverex.smart.ai.aiassistant.tool.ToolResult
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams
import com.calverex.smart.android.network.highway.HighwayBusiness
import com.calverex.smart.android.network.http.BusinessResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Calls highway APIs for a mini program. The first request() gets a ticket, swaps its auth_code
 * for a token and caches it in this instance; later calls for the same mini program reuse that
 * token until an error code clears it.
 */
class HighwayModel {

    /**
     * Cached token. It is set only in request() after a successful token call, and
     * requestHighway() clears it when a failure carries one of the listed error codes.
     */
    private var token : HighwayModel.TokenBean? = null
    /**
     * Mini program that the cached token belongs to. A request for any other id triggers a new
     * ticket and token exchange, which replaces the cache.
     */
    private var tokenProgramId: String? = null
    /**
     * Parsed ticket response. Only auth_code is read, and requestToken() sends it as the code.
     */
    @Keep
    class TicketBean {
        var auth_code: String? = null
    }
    /**
     * Parsed token response. request() reads only access_token and sends an empty string when it
     * is null.
     */
    @Keep
    class TokenBean {
        var uid: String? = null
        var expire_time: Long = 0
        var refresh_token: String? = null
        var access_token: String? = null
    }
    /**
     * Result carrier for the private helpers. A non-null data means success; otherwise message
     * holds the error text.
     */
    data class HighwayApiResult<T>(
        var data: T? = null,
        var message: String? = null)

    companion object {}

    /**
     * Runs one Business call as a suspend function. Both listener callbacks release the Business
     * instance, then either resume with the result or throw an Exception with the response's error
     * message, falling back to "Unknown error".
     */
    suspend fun <T> fetchBusiness(
        url: String,
        version: String,
        params: Map<String, Any>,
        clz: Class<T>
    ) =
        suspendCancellableCoroutine<T> { continuation ->
            val apiParams = ApiParams(url, version)
            // Marks the call as needing a session only when ApiParams already holds a non-empty
            // session.
            apiParams.isSessionRequire = !apiParams.session.isNullOrEmpty()
            apiParams.postData = JSONObject(params)
            val business = Business()
            business.asyncRequest(apiParams, clz, object : Business.ResultListener<T> {
                override fun onFailure(
                    businessResponse: BusinessResponse?,
                    bizResult: T?,
                    apiName: String?
                ) {
                    business.onDestroy()
                    continuation.resumeWithException(Exception(businessResponse?.errorMsg ?: "Unknown error"))
                }

                override fun onSuccess(
                    businessResponse: BusinessResponse?,
                    bizResult: T?,
                    apiName: String?
                ) {
                    business.onDestroy()
                    continuation.resume(bizResult as T)
                }
            })
        }

    /**
     * Same suspend wrapper, but over HighwayBusiness and with nullable params. A null
     * businessParams map is sent as an empty JSON object.
     */
    suspend fun <T> requestHighway(
        url: String?,
        version: String?,
        httpMethod: String?,
        businessParams: Map<String?, Any?>?,
        commonParams: Map<String?, String?>?,
        clz: Class<T>
    ) =
        suspendCancellableCoroutine<T> { continuation ->
            val highwayBusiness = HighwayBusiness()
            val params: ThingApiParams = ApiParams(url, version)
            params.httpMethod = httpMethod
            params.businessParams = JSONObject(businessParams ?: emptyMap())
            params.commonParams = commonParams
            highwayBusiness.asyncRequest(
                params,
                clz,
                object : HighwayBusiness.ResultListener<T> {
                    override fun onFailure(
                        businessResponse: BusinessResponse?,
                        bizResult: T?,
                        apiName: String?
                    ) {
                        // Before failing, the codes 1010, 1011, 1012 and 1107 drop the cached
                        // token. tokenProgramId is left as it is, but a null token alone makes the
                        // next request() fetch a new one.
                        val errorCode = businessResponse?.errorCode
                        when(errorCode){
                            "1010", "1011", "1012", "1107" -> this@HighwayModel.token = null
                            else -> {}
                        }
                        continuation.resumeWithException(Exception(businessResponse?.errorMsg ?: "Unknown error"))
                        highwayBusiness.onDestroy()
                    }

                    override fun onSuccess(
                        businessResponse: BusinessResponse?,
                        bizResult: T,
                        apiName: String?
                    ) {
                        continuation.resume(bizResult)
                        highwayBusiness.onDestroy()
                    }
                }
            )
        }

    /**
     * Builds the final plugin call at version 1.0.0. Every entry of params is copied into
     * businessParams and the access token is always added to commonParams, while miniAppId and
     * miniAppVersion are added only when non-empty.
     */
    private suspend fun realRequestHighway(miniProgramID: String, pluginApi: String, httpMethod: String, params: Map<String, Any>, token: String, miniAppId: String, miniAppVersion: String, channelType: String): ToolResult {
        val apiParams = HighwayApiParams(pluginApi, "1.0.0")
        apiParams.httpMethod = httpMethod
        val businessParams = JSONObject()
        for (entry in params.entries) {
            businessParams[entry.key] = entry.value
        }
        apiParams.businessParams = businessParams
        val commonParams: MutableMap<String, String> = apiParams.commonParams ?: HashMap()
        commonParams["access_token"] = token
        if (miniAppId.isNotEmpty()) {
            commonParams["miniAppId"] = miniAppId
        }
        if (miniAppVersion.isNotEmpty()) {
            commonParams["miniAppVersion"] = miniAppVersion
        }
        // channelType is mapped, not copied. "RN" stays "RN", "MiniAppWeb" becomes "MiniApp", and
        // any other value, including the default empty string, adds no channelType key.
        if (channelType == "RN") {
            commonParams["channelType"] = "RN"
        } else if (channelType == "MiniAppWeb") {
            commonParams["channelType"] = "MiniApp"
        }
        apiParams.commonParams = commonParams
        // The response is requested as a raw String, so on success that text goes into the
        // ToolResult unparsed.
        val ret = requestByHighway(miniProgramID, apiParams, String::class.java)
        if (ret.data == null) {
            return ToolResult(false, "requestByHighway failed:" + ret.message)
        }
        return ToolResult(true, ret.data.toString())
    }

    suspend fun request(miniProgramId: String, api: String, method: String, data: Map<String, Any>, miniAppId: String = "", miniAppVersion: String = "", channelType: String = ""): ToolResult {
        // A token is fetched only when none is cached for this mini program. A failed ticket or
        // token step returns a failed ToolResult and caches nothing.
        if (token == null || tokenProgramId != miniProgramId) {
            val ticketBean = requestTicket(miniProgramId)
            if (ticketBean.data != null) {
                val tokenBean = requestToken(miniProgramId, ticketBean.data!!)
                if (tokenBean.data != null) {
                    token = tokenBean.data
                    tokenProgramId = miniProgramId
                } else {
                    return ToolResult(false, "request highway token failed: " + tokenBean.message)
                }
            } else {
                return ToolResult(false, "request highway ticket failed:" + ticketBean.message)
            }
        }
        // If the cached token has no access_token, the call still goes out with an empty token
        // rather than failing here.
        val accessToken = token?.access_token ?: ""
        return realRequestHighway(miniProgramId, api, method, data, accessToken, miniAppId, miniAppVersion, channelType)
    }

    /**
     * Shared by the token call and the plugin calls. It adds channel_type and channel_key (the
     * mini program id) to the common params, which changes the caller's apiParams object. Any
     * exception from requestHighway() becomes message plus an error log instead of being thrown.
     */
    private suspend fun <T> requestByHighway(miniProgramID: String, apiParams: HighwayApiParams, clazz: Class<T>): HighwayApiResult<T> {
        val commonParams = apiParams.commonParams ?: HashMap<String, String>()
        commonParams["channel_type"] = String(Base64.decode("dHV5YV9taW5pcHJvZ3JhbQ==", Base64.DEFAULT))
        commonParams["channel_key"] = miniProgramID
        apiParams.commonParams = commonParams
        val ret = HighwayApiResult<T>()
        return try {
            ret.data = requestHighway(apiParams.url, apiParams.version, apiParams.httpMethod, apiParams.businessParams, apiParams.commonParams, clazz)
            ret
        } catch (e: Exception) {
            ret.message = e.message
            L.e("HighwayModel", "requestByHighway error:" + e.message)
            ret
        }
    }

    /**
     * Fetches the ticket through Business rather than HighwayBusiness, sending only miniProgramId.
     * Failures come back in message with a prefix and are never thrown.
     */
    private suspend fun requestTicket(miniProgramID: String): HighwayApiResult<TicketBean> {
        val ticketResponse = HighwayApiResult<TicketBean>()
        try {
            val requestBody = HashMap<String, Any>();
            requestBody.put("miniProgramId", miniProgramID);
            val authCodeResponse = fetchBusiness(
                "m.iot.miniprogram.user.ticket", "1.0", requestBody, TicketBean::class.java)
            ticketResponse.data = authCodeResponse
            return ticketResponse
        } catch (e: Exception) {
            ticketResponse.message = "Failed to fetch token: ${e.message}"
            return ticketResponse
        }
    }

    /**
     * Exchanges the ticket's auth_code for a token with a GET to /v1.0/token and grant_type 2.
     * Because it goes through requestByHighway(), it carries the same channel params, and a
     * failure with a listed code also clears any cached token.
     */
    suspend fun requestToken(miniProgramId: String, token: TicketBean): HighwayApiResult<TokenBean> {
        val apiParams = HighwayApiParams("/v1.0/token", "1.0.0")
        apiParams.httpMethod = "GET"
        val entity = JSONObject()
        entity["grant_type"] = 2
        entity["code"] = token.auth_code
        apiParams.businessParams = entity
        return requestByHighway(miniProgramId, apiParams, TokenBean::class.java)
    }
}
