/*
 * Looks up a device's flexibility-service time range and, when one comes back, shows it in a
 * full-screen translucent dialog. handleFlexDialogWithDevId checks the id and requests the detail,
 * scoped to the current family id. Its callback moves to the UI thread, drops the result if the
 * activity is gone or the range is empty, and then hands the text to show. show builds a one-off
 * dialog, fills its single text view and closes it on a tap.
 */
package com.calverex.smart.energy.card.card.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.Window
import com.calverex.smart.energy.card.R
import com.calverex.smart.energy.card.api.ConowFlexibilitySurvoltageDetailBusiness
import com.calverex.smart.energy.card.databinding.EnergyCardDialogFlexServiceBinding
import com.calverex.smart.energy.card.utils.EnergyCardFamilyExt
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.energy.card.utils.setThrottledClickListener
import kotlin.jvm.JvmStatic

internal object FlexServicePopupHelper {

  private val TAG = logTagOf<FlexServicePopupHelper>()

  @JvmStatic
  internal fun handleFlexDialogWithDevId(activity: Activity, devId: String?) {
    // A null or blank id is traced and ends the call; no request is made and no dialog appears.
    if (devId.isNullOrBlank()) {
      EnergyCardTrace.traceEvent(TAG, "flex_dialog_skip_empty_devId")
      return
    }

    EnergyCardTrace.trace(TAG, "flex_dialog_request", devId)

    ConowFlexibilitySurvoltageDetailBusiness().getDeviceFlexDetailWithDevId(
        devId = devId,
        groupId = EnergyCardFamilyExt.getCurrentFamilyId()
    ) { timeRange: String? ->
      activity.runOnUiThread {
        // The activity may have finished while the request was pending, and a Dialog on a
        // finishing or destroyed activity cannot attach its window.
        if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
        if (timeRange.isNullOrBlank()) {
          EnergyCardTrace.trace(TAG, "flex_dialog_no_data", devId)
          return@runOnUiThread
        }

        EnergyCardTrace.traceWithDetail(
            TAG,
            "flex_dialog_show",
            devId,
            "timeRange=$timeRange"
        )
        show(activity, timeRange)
      }
    }
  }

  @JvmStatic
  internal fun show(activity: Activity, timeRange: String) {
    // The translucent no-title theme, together with the transparent window background below,
    // leaves only the inflated layout visible.
    val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
    val binding = EnergyCardDialogFlexServiceBinding.inflate(LayoutInflater.from(activity))
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(binding.root)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    val title = activity.getString(R.string.energy_flex_service_title)
    val timeRangeText = activity.getString(R.string.energy_flex_session_time, timeRange)
    // The title and the formatted time-range line share one TextView, separated by a newline.
    binding.textView.text = "$title\n$timeRangeText"

    // Tapping the content area or the first image dismisses the dialog; there is no other action.
    binding.contentView.setThrottledClickListener { dialog.dismiss() }
    binding.firstImage.setThrottledClickListener { dialog.dismiss() }
    dialog.show()
  }
}
