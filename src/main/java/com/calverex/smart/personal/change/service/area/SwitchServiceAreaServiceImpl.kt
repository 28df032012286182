/*
 * Asks the cloud, with a session, which region serves countryCode, then compares that region with
 * the region code of the signed-in user's domain. When both are non-empty and differ, it starts
 * SwitchServiceAreaGuideActivity in a new task with both areas and then reports true; any other
 * success reports false. A failed request reaches the listener as an error code and message.
 */
package com.calverex.smart.personal.change.service.area

import android.content.Intent
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.personal.change.service.area.api.AbsSwitchServiceAreaService
import com.calverex.smart.personal.change.service.area.api.ISwitchServiceResultListener
import com.calverex.smart.personal.change.service.area.bean.UserMultiRegionIndexBean
import com.calverex.smart.personal.change.service.area.proxy.UserProxy
import com.calverex.smart.personal.change.service.area.ui.SwitchServiceAreaGuideActivity
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * A device shared from a country served by another area than the account's: the answer is true,
 * and the switch guide opens for the device's area.
 */
@ThingService
class SwitchServiceAreaServiceImpl : AbsSwitchServiceAreaService() {

    private val business = Business()

    override fun checkSwitchServiceArea(countryCode: String, listener: ISwitchServiceResultListener<Boolean>) {
        val params = ApiParams("thing.m.country.region.get", "1.0")
        params.setSessionRequire(true)
        params.putPostData("countryCode", countryCode)
        business.asyncRequest(params, UserMultiRegionIndexBean::class.java, object : Business.ResultListener<UserMultiRegionIndexBean> {
            override fun onSuccess(response: BusinessResponse?, result: UserMultiRegionIndexBean?, apiName: String?) {
                val currentArea = UserProxy.getUserInstance()?.user?.domain?.regionCode
                val targetArea = result?.region
                // Either side null or empty gives false. For example, current area A and target A
                // give false, while A and B give true.
                val switch = !currentArea.isNullOrEmpty() && !targetArea.isNullOrEmpty() && currentArea != targetArea
                if (switch) {
                    // The non-null assertions hold because switch is true only when both values
                    // are non-empty.
                    openGuide(currentArea!!, targetArea!!)
                }
                listener.onSuccess(switch)
            }

            override fun onFailure(response: BusinessResponse?, result: UserMultiRegionIndexBean?, apiName: String?) {
                L.e(TAG, "country region: " + response?.errorMsg)
                // A null response, or a null code or message, becomes an empty string, so
                // onFailure always gets non-null arguments.
                listener.onFailure(response?.errorCode ?: "", response?.errorMsg ?: "")
            }
        })
    }

    private fun openGuide(originArea: String, targetArea: String) {
        // The application context is not an activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from such a context.
        val context = MicroContext.getApplication()
        val intent = Intent(context, SwitchServiceAreaGuideActivity::class.java)
            .putExtra("switchType", SWITCH_TYPE_DEVICE)
            .putExtra("originArea", originArea)
            .putExtra("targetArea", targetArea)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private const val TAG = "SwitchServiceAreaServiceImpl"
        private const val SWITCH_TYPE_DEVICE = 1
    }
}
