/*
 * Runs each dealer-code and family-upgrade call of the security cloud for one home as a suspend
 * function that returns a Resource. Every public method builds its request with params(), which
 * fixes API version "1.0" and passes the home id to setGid. Some calls then add "dealerCode" as
 * post data. The request goes to request(), which suspends on the one shared Business until its
 * listener fires. On success, the method's own lambda turns the returned JSON into the result; on
 * failure, the result carries the response's error code and message. onDestroy passes teardown on
 * to that shared Business.
 */
package com.calverex.security.vas.dealercode.repository

import com.alibaba.fastjson.JSONObject
import com.calverex.security.vas.base.Resource
import com.calverex.security.vas.dealercode.FamilyUpgradeBean
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The home's dealer (service) code in the security cloud.
 */
class DealerCodeRepository {
    /**
     * One Business serves every request of this repository, and only onDestroy releases it.
     */
    private val business = Business()

    suspend fun bindDealerCode(homeId: Long, dealerCode: String): Resource<Boolean> =
        request(params("thing.m.security.dealer.code.bind", homeId).apply { putPostData("dealerCode", dealerCode) }) {
            // With fastjson's getBooleanValue, a missing "result" key reads as false, so a
            // successful reply without the flag gives a success that holds false.
            it.getBooleanValue("result")
        }

    suspend fun skipBindDealer(homeId: Long): Resource<Boolean> =
        request(params("thing.m.security.dealer.code.skip", homeId)) { it.getBooleanValue("result") }

    /**
     * getString yields null when "dealerCode" is absent, so a successful reply can carry no code.
     */
    suspend fun queryDealerCode(homeId: Long): Resource<String> =
        request(params("thing.m.security.dealer.code.get", homeId)) { it.getString("dealerCode") }

    /**
     * Only the "hasUpgraded" flag is copied into the new bean; a missing flag gives false.
     */
    suspend fun checkUpgradeFamily(homeId: Long): Resource<FamilyUpgradeBean> =
        request(params("thing.m.security.family.upgrade.check", homeId)) { json ->
            FamilyUpgradeBean().apply { isHasUpgraded = json.getBooleanValue("hasUpgraded") }
        }

    suspend fun checkBoundTopDealerCode(homeId: Long): Resource<Boolean> =
        request(params("thing.m.security.dealer.code.top.check", homeId)) { it.getBooleanValue("result") }

    suspend fun checkChangeServiceCode(homeId: Long): Resource<Boolean> =
        request(params("thing.m.security.dealer.code.change.check", homeId)) { it.getBooleanValue("result") }

    suspend fun unbindDealerCode(homeId: Long, dealerCode: String): Resource<Boolean> =
        request(params("thing.m.security.dealer.code.unbind", homeId).apply { putPostData("dealerCode", dealerCode) }) {
            it.getBooleanValue("result")
        }

    fun onDestroy() {
        business.onDestroy()
    }

    companion object {
        /** Preference keys of the bound dealer's sales channel and dealer. */
        const val CHANNELID = "vas_dealer_channel_id"
        const val DEALERID = "vas_dealer_id"
    }

    private fun params(api: String, homeId: Long) = ApiParams(api, "1.0").apply { setGid(homeId) }

    /**
     * Turns the listener callback into a suspension: the coroutine resumes exactly once, from
     * whichever of the two callbacks Business calls.
     */
    private suspend fun <T> request(params: ApiParams, parse: (JSONObject) -> T?): Resource<T> =
        suspendCancellableCoroutine { continuation ->
            business.asyncRequest(params, object : Business.ResultListener<JSONObject> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                    // A null body becomes an empty JSONObject, so parse always gets an object; the
                    // Boolean calls then give false and queryDealerCode gives null.
                    continuation.resume(Resource.success(parse(bizResult ?: JSONObject())))
                }

                override fun onFailure(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                    // A null response leaves both the code and the message null.
                    continuation.resume(Resource.error(bizResponse?.errorCode, bizResponse?.errorMsg))
                }
            })
        }
}
