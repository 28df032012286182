/*
 * Holds advertising image popups announced by push messages and shows one when a matching push tag
 * is checked later. addPushMessage indexes a bean by activity id and by each "|"-separated target,
 * gives each target a ten-minute expiry and sets a persisted boolean flag. checkTargetAndShow
 * requires all of these records to be present and current, makes sure the image is cached or
 * fetched, and then posts showAdDialog to the UI thread. All state lives in companion-object maps
 * shared by every caller, so a bean must be added before it can be shown, and a successful display
 * consumes its records.
 */
package com.calverex.smart.activitypush.util

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.activitypush.StaticEventUtils
import com.calverex.smart.activitypush.bean.AdImageBean
import com.calverex.smart.activitypush.dialog.ADImageDialog
import com.calverex.smart.activitypush.ext.formatPushTag
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.homepage.findActivity
import java.util.concurrent.ConcurrentHashMap

class AdImageMessageUtil {
    companion object {
        private var dialog: ADImageDialog? = null
        /**
         * Keyed by activity id, so removing one entry disables every target of that bean at once:
         * checkTargetAndShow rejects a target whose bean's activity id is missing.
         */
        private val activityMap: ConcurrentHashMap<String, AdImageBean> = ConcurrentHashMap()
        private val targetMap: ConcurrentHashMap<String, AdImageBean> = ConcurrentHashMap()
        private val expireMap: ConcurrentHashMap<String, Long> = ConcurrentHashMap()

        fun addPushMessage(adBeanImage: AdImageBean?) {
            val adImageBean = adBeanImage ?: return
            if (!TextUtils.isEmpty(adImageBean.target)) {
                activityMap[adImageBean.activityId] = adImageBean
                // A target string "a|b" yields the keys "a" and "b", both pointing at the same
                // bean; a later bean sharing a target replaces the earlier mapping for that key.
                val targetArray: Array<String> = adImageBean.target.split("|").toTypedArray()
                for (target in targetArray) {
                    targetMap[target] = adImageBean
                    // Expiry is the add time plus 600,000 ms, so a target added at 1,000,000 stays
                    // valid until 1,600,000.
                    expireMap[target] = System.currentTimeMillis() + 10 * 60 * 1000
                }
                ThingSecurityPreferenceGlobalUtil.set(
                    buildSpKey(adImageBean), true
                )
            }
        }

        fun checkTargetAndShow(context: Context, pushTag: String): Boolean {
            // A true return only means display was scheduled; showAdDialog can still decline to
            // show the dialog.
            val adImageBean = targetMap[pushTag] ?: return false

            if (!activityMap.containsKey(adImageBean.activityId)) {
                return false
            }

            val expireTimeStamp = expireMap[pushTag]
            if (expireTimeStamp == null || System.currentTimeMillis() > expireTimeStamp) {
                return false
            }

            // The persisted flag under buildSpKey must still be true, and it is cleared only after
            // a dialog has actually been shown.
            if (!ThingSecurityPreferenceGlobalUtil.getBoolean(buildSpKey(adImageBean))) {
                return false
            }

            val imageUrl = adImageBean.image
            if (FrescoImagePreloader.isCached(imageUrl)) {
                ThreadEnv.uiScheduler().execute {
                    showAdDialog(context, pushTag, adImageBean)
                }
            } else {
                // Success and failure both lead to the same dialog call, so a failed download does
                // not stop the popup from being attempted.
                FrescoImagePreloader.preloadToCache(
                    imageUrl,
                    onSuccess = {
                        ThreadEnv.uiScheduler().execute {
                            showAdDialog(context, pushTag, adImageBean)
                        }
                    },
                    onFailure = {
                        ThreadEnv.uiScheduler().execute {
                            showAdDialog(context, pushTag, adImageBean)
                        }
                    }
                )
            }
            return true
        }

        fun clearAll() {
            activityMap.clear()
            targetMap.clear()
            expireMap.clear()
        }

        /**
         * Joins activity id and pop time, so "A1" and 1700 give "A1|1700"; a null bean gives an
         * empty string.
         */
        fun buildSpKey(adImageBean: AdImageBean?): String {
            return adImageBean?.run {
                "${activityId}|${popTime}"
            } ?: ""
        }

        private fun showAdDialog(context: Context, pushTag: String, adImageBean: AdImageBean) {
            // Only one dialog exists at a time, and a call made while one is open does nothing;
            // the dismiss and cancel listeners reset the field so a later call can create another.
            if (dialog == null) {
                dialog = ADImageDialog(context, adImageBean, pushTag)
                dialog?.setOnDismissListener {
                    dialog = null
                }
                dialog?.setOnCancelListener {
                    dialog = null
                }
                val activity = context.findActivity()
                if (activity != null) {
                    val state = (activity as? LifecycleOwner)?.lifecycle?.currentState
                    // Uses the RESUMED lifecycle state when the activity is a LifecycleOwner, and
                    // falls back to window focus otherwise.
                    val activityIsResumed = state?.isAtLeast(Lifecycle.State.RESUMED) ?: activity.hasWindowFocus()
                    L.i("AdUtil", "AdImageMessageUtil activityIsResumed $activityIsResumed")
                    if (!activity.isFinishing && !activity.isDestroyed && dialog != null && activityIsResumed) {
                        L.i("AdUtil", "AdImageMessageUtil AdImageDialog show")
                        dialog?.show()
                        // Records and the persisted flag are removed only after show, so a skipped
                        // attempt leaves them available for a later check until they expire.
                        targetMap.remove(pushTag)
                        expireMap.remove(pushTag)
                        activityMap.remove(adImageBean.activityId)
                        ThingSecurityPreferenceGlobalUtil.remove(buildSpKey(adImageBean))
                        StaticEventUtils.reportEvent(
                            "thing_BA5hk9pda8kHo1lwfWAOYqtS39URWVU4",
                            adImageBean.activityId,
                            adImageBean.activityName,
                            adImageBean.target,
                            adImageBean.image,
                            "",
                            formatPushTag(pushTag),
                            adImageBean.couponId,
                            adImageBean.experiment
                        )
                    } else {
                        // Dropping the unshown dialog here lets a later call build a fresh one
                        // with the new context and bean.
                        dialog = null
                        L.i("AdUtil", "AdImageMessageUtil AdImageDialog not show, mAdImageDialog set null")
                    }
                } else {
                    dialog = null
                }
            }
        }
    }
}
