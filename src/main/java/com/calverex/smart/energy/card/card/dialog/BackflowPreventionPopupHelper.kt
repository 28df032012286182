/*
 * Decides whether the backflow prevention popup is needed for a device and shows it as a dimmed
 * dialog. The check returns false only when the device's connection_state DP reads
 * paired_connected; every missing-data case returns true. The dialog dismisses on taps, and its
 * action opens the repair page URL before calling onPairTap.
 */
package com.calverex.smart.energy.card.card.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.energy.card.databinding.EnergyCardDialogBackflowPreventionBinding
import com.calverex.smart.energy.card.utils.Constant
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.energy.card.utils.setThrottledClickListener
import com.calverex.smart.home.sdk.ThingHomeSdk
import kotlin.jvm.JvmStatic

object BackflowPreventionPopupHelper {

    private val logTag = logTagOf(BackflowPreventionPopupHelper::class.java)

    @JvmStatic
    fun shouldShowBackflowPopup(devId: String?): Boolean {
        // A blank id, an unknown device and a missing schema all default to showing the popup.
        if (devId.isNullOrBlank()) return true
        val device = ThingHomeSdk.getDataInstance().getDeviceBean(devId)
        if (device == null) {
            EnergyCardTrace.trace(logTag, "backflow_check_no_device", devId)
            return true
        }
        val schemaMap = device.schemaMap
        if (schemaMap == null) {
            EnergyCardTrace.trace(logTag, "backflow_check_no_schema", devId)
            return true
        }
        // The first schema entry whose code is connection_state decides the result, and its key is
        // used as the DP id. Example: key "5", dps["5"] = "paired_connected" gives false; a
        // missing dps["5"] makes dpValue null and gives true.
        for (entry in schemaMap.entries) {
            val schema = entry.value ?: continue
            // The schema code is read reflectively, falling back to a map-shaped schema
            val code = runCatching {
                schema.javaClass.getMethod("getCode").invoke(schema) as? String
            }.getOrNull() ?: (schema as? Map<*, *>)?.get("code")?.toString()
            if (code == "connection_state") {
                val dpId = entry.key?.toString() ?: continue
                // Null dps returns true here without a trace.
                val dps = device.dps ?: return true
                val dpValue = dps[dpId]?.toString()
                return if (dpValue == "paired_connected") {
                    EnergyCardTrace.traceWithDetail(logTag, "backflow_check_paired", devId, "dpValue=$dpValue")
                    false
                } else {
                    EnergyCardTrace.traceWithDetail(logTag, "backflow_check_need_show", devId, "dpValue=$dpValue")
                    true
                }
            }
        }
        return true
    }

    @JvmStatic
    fun show(activity: Activity, devId: String? = null, onPairTap: (() -> Unit)? = null) {
        EnergyCardTrace.trace(logTag, "backflow_dialog_show", devId)
        // The translucent no-title theme together with the transparent window background lets only
        // the layout's own rounded backgrounds show over the 0.5 dim.
        val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        val binding = EnergyCardDialogBackflowPreventionBinding.inflate(LayoutInflater.from(activity))

        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(binding.root)
            window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                val attrs = attributes
                attrs.dimAmount = 0.5f
                attributes = attrs
            }
        }

        binding.contentFrame.background = createRoundedBackground(activity)
        binding.actionText.background = createRoundedBackground(activity)
        binding.subtitleText.background = createRoundedBackground(activity)

        binding.root.setThrottledClickListener { dialog.dismiss() }
        binding.actionText.setThrottledClickListener {
            // Dismissal comes first; a null or blank URL skips navigation, but onPairTap still
            // runs.
            dialog.dismiss()
            val url = Constant.buildRepairPageUrl(devId)
            EnergyCardTrace.traceWithDetail(logTag, "backflow_go_pair", devId, "url=$url")
            if (!url.isNullOrBlank()) {
                UrlRouter.open(activity, url)
            }
            onPairTap?.invoke()
        }
        binding.subtitleText.setThrottledClickListener { dialog.dismiss() }

        dialog.show()
    }
}
