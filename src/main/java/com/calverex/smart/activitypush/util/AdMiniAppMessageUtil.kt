/*
 * Keeps mini-app popup requests announced by push messages and opens the mini-app widget dialog
 * when a matching push tag is checked while the activity is visible. addPushMessage indexes the
 * bean by activity id and by each "|"-separated target with a ten-minute expiry, and stores its
 * cloud parameters both persisted and in memory under buildSpKey. checkTargetAndShow checks the
 * records and the activity's visibility, consumes the records and posts showMiniAppDialog to the
 * UI thread. showMiniAppDialog moves the stored parameters into the static miniAppParams field,
 * which buildUrl reads to compose the widget URL.
 */
package com.calverex.smart.activitypush.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.Window
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniWidgetService
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppWidgetDialogCB
import com.calverex.smart.activitypush.bean.AdMiniAppBean
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.homepage.findActivity
import com.calverex.utilscore.config.ThingAppConfig
import java.util.concurrent.ConcurrentHashMap

class AdMiniAppMessageUtil {
    companion object {

        private var miniAppParams: JSONObject? = null
        private val activityMap: ConcurrentHashMap<String, AdMiniAppBean> = ConcurrentHashMap()
        private val targetMap: ConcurrentHashMap<String, AdMiniAppBean> = ConcurrentHashMap()
        private val expireMap: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
        /**
         * Keyed by buildSpKey rather than by target, so all targets of one bean share a single
         * parameter object.
         */
        private val paramsMap: ConcurrentHashMap<String, JSONObject> = ConcurrentHashMap()

        fun addPushMessage(cloudParams: JSONObject?, adMiniAppBean: AdMiniAppBean?) {
            if (adMiniAppBean != null && !TextUtils.isEmpty(adMiniAppBean.target)) {
                activityMap[adMiniAppBean.activityId] = adMiniAppBean
                val targetArray: Array<String> = adMiniAppBean.target.split("|").toTypedArray()
                for (target in targetArray) {
                    targetMap[target] = adMiniAppBean
                    expireMap[target] = System.currentTimeMillis() + 10 * 60 * 1000
                }
                // The persisted value is the JSON text of the parameters, or an empty string when
                // none were given.
                ThingSecurityPreferenceGlobalUtil.set(
                    buildSpKey(adMiniAppBean), cloudParams?.toJSONString() ?: ""
                )
                // Kept per bean under the same key; buildUrl reads the field set just before it.
                if (cloudParams != null) paramsMap[buildSpKey(adMiniAppBean)] = cloudParams
                else paramsMap.remove(buildSpKey(adMiniAppBean))
            }
        }

        fun checkTargetAndShow(context: Context, pushTag: String): Boolean {
            val adMiniAppBean = targetMap[pushTag] ?: return false

            if (!activityMap.containsKey(adMiniAppBean.activityId)) {
                return false
            }

            val expireTimeStamp = expireMap[pushTag]
            if (expireTimeStamp == null || System.currentTimeMillis() > expireTimeStamp) {
                return false
            }

            val activity = context.findActivity()
            // Visibility is checked before anything is posted, and a false return here leaves all
            // records in place for a later check.
            if (activity == null || !isActivityVisible(activity)) {
                return false
            }

            ThreadEnv.uiScheduler().execute {
                showMiniAppDialog(context, adMiniAppBean)
            }
            // Records are removed right after posting and before the dialog exists, so a tag fires
            // at most once per add, even if showMiniAppDialog later returns early.
            targetMap.remove(pushTag)
            expireMap.remove(pushTag)
            activityMap.remove(adMiniAppBean.activityId)
            return true
        }

        fun clearAll() {
            activityMap.clear()
            targetMap.clear()
            expireMap.clear()
        }

        fun buildSpKey(adMiniAppBean: AdMiniAppBean?): String {
            // Same "activityId|popTime" shape as the image utility, and a null bean gives an empty
            // string.
            return adMiniAppBean?.run {
                "${activityId}|${popTime}"
            } ?: ""

        }

        private fun buildUrl(miniAppId: String): String {
            return Uri.Builder().scheme("godzilla").authority(miniAppId)
                .appendQueryParameter("miniWidgetStyle", "1").appendQueryParameter("miniAutoCache", "0")
                .appendQueryParameter("miniPosition", "bottom")
                .appendQueryParameter("cloudParams", miniAppParams?.toJSONString() ?: "").apply {
                    if (ThingAppConfig.isPreview()) {
                        appendQueryParameter("miniVersionType", "preview")
                    }
                }.build().toString()
        }

        private fun isActivityVisible(activity: Activity): Boolean {
            if (activity.isFinishing || activity.isDestroyed) {
                return false
            }
            val window: Window? = activity.window
            // A shown decor view counts as visible on any API level.
            window?.decorView?.let {
                if (it.isShown) {
                    return true
                }
            }
            // Without a shown decor view, only API 28 and below accept a lifecycle state of at
            // least STARTED; newer levels and activities that are not a LifecycleOwner return
            // false.
            return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && activity is LifecycleOwner && activity.lifecycle.currentState.isAtLeast(
                Lifecycle.State.STARTED
            )
        }

        private fun showMiniAppDialog(context: Context, adMiniAppBean: AdMiniAppBean) {
            val miniAppId = adMiniAppBean.miniAppId
            if (TextUtils.isEmpty(miniAppId)) {
                return
            }
            // remove both reads and discards the parameters, so a second dialog for the same key
            // gets null and an empty cloudParams value.
            miniAppParams = paramsMap.remove(buildSpKey(adMiniAppBean))
            val miniUrl = buildUrl(miniAppId)
            // If no widget service is registered, the ?. call skips the dialog, but the persisted
            // entry is still removed below.
            val service = MicroContext.findServiceByName(AbsMiniWidgetService::class.java.name) as AbsMiniWidgetService?
            service?.showMiniWidgetDialog(context, miniUrl, object : IMiniAppWidgetDialogCB {
                override fun onDialogShow(dialog: Dialog?) {

                }

                override fun onDialogDismiss(dialog: Dialog?) {

                }
            })
            ThingSecurityPreferenceGlobalUtil.remove(buildSpKey(adMiniAppBean))
        }
    }
}
