/*
 * Drives the service area switch screen through ISwitchServiceAreaView, sending its requests
 * through one shared Business instance. Region lists come from one private request whose failure
 * is turned into an empty list. So every caller sees an empty or unmatched region as the no-area
 * dialog. A switch first asks for the device count. It then posts the target region and writes it
 * into the stored SDK user. Restarting the app from its launcher is a separate call.
 */
package com.calverex.smart.personal.change.service.area.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.personal.change.service.area.bean.UserMultiRegionIndexBean
import com.calverex.smart.personal.change.service.area.view.ISwitchServiceAreaView
import java.util.ArrayList

class SwitchServiceAreaPresenter(private val context: Context, private val view: ISwitchServiceAreaView) {

    private val business = Business()

    fun loadRegionList() {
        // An empty list here comes either from a failed request or from a server with no regions,
        // and both cases show the same dialog.
        requestRegions { list ->
            if (list.isEmpty()) view.showNoAreaDialog() else view.setRegionList(list)
        }
    }

    fun getServerInfo(originArea: String, targetArea: String) {
        requestRegions { list ->
            val target = list.firstOrNull { it.region == targetArea }
            if (target == null) {
                view.showNoAreaDialog()
                return@requestRegions
            }
            // An unmatched origin, or a missing alias, falls back to the raw code passed in, so
            // the view may get a region code instead of a display name.
            view.onSwitchServer(list.firstOrNull { it.region == originArea }?.regionAlias ?: originArea, target.regionAlias ?: targetArea)
        }
    }

    fun prepareSwitch() {
        val params = ApiParams("thing.m.user.device.count", "1.0")
        params.setSessionRequire(true)
        business.asyncRequest(params, Int::class.javaObjectType, object : Business.ResultListener<Int> {
            override fun onSuccess(response: BusinessResponse?, result: Int?, apiName: String?) {
                // A null count is read as 0, which goes straight to confirmSwitch without the
                // device dialog.
                val count = result ?: 0
                if (count > 0) view.showDeviceCountDialog(count) else view.confirmSwitch()
            }

            override fun onFailure(response: BusinessResponse?, result: Int?, apiName: String?) {
                // On failure only a log is written, and the view is not called, so the flow stops
                // silently.
                L.e(TAG, "device count: " + response?.errorMsg)
            }
        })
    }

    fun checkSwitchCondition() = prepareSwitch()

    fun switchServiceArea(context: Context, currentArea: String, targetArea: String, targetRegion: String) {
        L.i(TAG, "switch $currentArea -> $targetArea")
        val params = ApiParams("thing.m.user.region.switch", "1.0")
        params.setSessionRequire(true)
        params.putPostData("region", targetRegion)
        business.asyncRequestBoolean(params, object : Business.ResultListener<Boolean> {
            override fun onSuccess(response: BusinessResponse?, result: Boolean?, apiName: String?) {
                // A false or null result is sent through the same failure path: it is logged and
                // the no-area dialog is shown.
                if (result != true) {
                    onFailure(response, result, apiName)
                    return
                }
                // The new region code is saved on the SDK user before the view updates; if there
                // is no user, only the view changes.
                ThingHomeSdk.getUserInstance().user?.let {
                    it.domain.regionCode = targetRegion
                    ThingHomeSdk.getUserInstance().saveUser(it)
                }
                view.showCurrentArea(targetArea)
            }

            override fun onFailure(response: BusinessResponse?, result: Boolean?, apiName: String?) {
                L.e(TAG, "switch failed: " + response?.errorMsg)
                view.showNoAreaDialog()
            }
        })
    }

    fun switchServer(context: Context, currentServer: String, targetServer: String, targetArea: String) =
        switchServiceArea(context, currentServer, targetServer, targetArea)

    /** Starts the app again from its launcher, in the account's new area. */
    fun requestSwitch(context: Context) {
        // NEW_TASK lets a non-Activity context start the launcher activity, and CLEAR_TASK removes
        // the existing task so the app comes up fresh.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }

    fun startSwitch(context: Context) = requestSwitch(context)

    private fun requestRegions(callback: (List<UserMultiRegionIndexBean>) -> Unit) {
        val params = ApiParams("thing.m.user.region.list", "1.0")
        params.setSessionRequire(true)
        business.asyncArrayList(params, UserMultiRegionIndexBean::class.java, object : Business.ResultListener<ArrayList<UserMultiRegionIndexBean>> {
            override fun onSuccess(response: BusinessResponse?, result: ArrayList<UserMultiRegionIndexBean>?, apiName: String?) {
                // A null body is read as an empty list, so callers never receive null.
                callback(result ?: emptyList())
            }

            override fun onFailure(response: BusinessResponse?, result: ArrayList<UserMultiRegionIndexBean>?, apiName: String?) {
                L.e(TAG, "region list: " + response?.errorMsg)
                callback(emptyList())
            }
        })
    }

    companion object {
        private const val TAG = "SwitchServiceAreaPresenter"
    }
}
