/*
 * Fetches a plan's page from the cloud and opens it. openPlanH5Page posts the plan code, channel
 * id, dealer id and ultimate flag, then returns at once. When the request succeeds, the returned
 * string goes into a bundle under "Uri", and UrlRouter is sent to the "thingweb" target. A failure
 * is only logged, so nothing opens and the caller is not told.
 */
package com.calverex.security.vas.hybrid

import android.content.Context
import android.os.Bundle
import com.calverex.security.vas.hybrid.api.VasHybridService
import com.calverex.security.vas.hybrid.api.bean.OpenPlanH5PageParams
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.thingmodule_annotation.ThingService

/** Asks the cloud for the plan's purchase page and opens it on the web page. */
@ThingService
class VasHybridServiceImpl : VasHybridService() {
    override fun openPlanH5Page(context: Context, params: OpenPlanH5PageParams) {
        val apiParams = ApiParams("thing.m.security.vas.plan.page.get", "1.0").apply {
            putPostData("code", params.code)
            putPostData("channelId", params.channelId)
            putPostData("dealerId", params.dealerId)
            putPostData("ultimate", params.isUltimate)
        }
        // The result is asked for as a String, so bizResult is the text that is routed on, and it
        // may be null.
        Business().asyncRequest(apiParams, String::class.java, object : Business.ResultListener<String> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                val bundle = Bundle()
                bundle.putString("Uri", bizResult)
                UrlRouter.execute(UrlRouter.makeBuilder(context, "thingweb", bundle))
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                // With a null response the log line reads "plan page: null".
                L.e("VasHybridService", "plan page: ${bizResponse?.errorMsg}")
            }
        })
    }
}
