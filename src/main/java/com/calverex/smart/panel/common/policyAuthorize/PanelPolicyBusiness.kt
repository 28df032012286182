/*
 * Builds the session-bound requests for device privacy consent and hands each one to the inherited
 * async request methods of Business, which report through the given listener. agreePolicy posts
 * the device, product and agreement map. queryNeedParentAuthorize posts only the product.
 * queryParentAuthorizeInfo posts nothing and parses the answer into ParentAuthorizeInfo.
 */
package com.calverex.smart.panel.common.policyAuthorize

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

/**
 * The cloud calls of the device privacy consent: agreeing to a product's policies and asking
 * whether the product needs a parent's authorization.
 */
class PanelPolicyBusiness : Business() {

    fun agreePolicy(devId: String, productId: String, versions: Map<String, String>, listener: ResultListener<Boolean>) {
        val params = ApiParams("thing.m.device.privacy.policy.agree", "1.0").apply {
            setSessionRequire(true)
            putPostData("devId", devId)
            putPostData("productId", productId)
            // The map is sent as one JSON object string, so a map with two entries becomes a
            // single post field that holds both.
            putPostData("agreements", JSON.toJSONString(versions))
        }
        asyncRequestBoolean(params, listener)
    }

    fun queryNeedParentAuthorize(productId: String, listener: ResultListener<Boolean>) {
        val params = ApiParams("thing.m.device.child.privacy.need", "1.0").apply {
            setSessionRequire(true)
            putPostData("productId", productId)
        }
        asyncRequestBoolean(params, listener)
    }

    fun queryParentAuthorizeInfo(listener: ResultListener<ParentAuthorizeInfo>) {
        val params = ApiParams("thing.m.user.child.privacy.authorize.get", "1.0").apply {
            setSessionRequire(true)
        }
        asyncRequest(params, ParentAuthorizeInfo::class.java, listener)
    }
}
