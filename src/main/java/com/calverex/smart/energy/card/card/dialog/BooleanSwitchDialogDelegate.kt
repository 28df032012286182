/*
 * Shows a bottom sheet with a single on/off control for one device property and pushes each toggle
 * to the device. The value shown is kept in a local variable that changes only after
 * `EnergyEmsDevicePropertySetBusiness` reports success. At that point the view is redrawn and
 * `onPropertySetSuccess` receives the device id, the property code and the new value. A failed set
 * leaves both the stored value and the view as they were.
 */
package com.calverex.smart.energy.card.card.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calverex.smart.energy.card.R
import com.calverex.smart.energy.card.api.EnergyEmsDevicePropertySetBusiness
import com.calverex.smart.energy.card.databinding.EnergyCardDialogBooleanSwitchBinding
import com.calverex.smart.energy.card.utils.EnergyCardBottomSheetHelper
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.energy.card.utils.setThrottledClickListener

/**
 * Boolean switch popup delegate.
 */
class BooleanSwitchDialogDelegate(
    private val context: Context,
    private val onPropertySetSuccess: (String, String, String) -> Unit,
) {
    /**
     * Resolved once, on the first off-state render. If looking up the theme color throws, the
     * platform dark gray is used instead.
     */
    private val switchOffTintColor: Int by lazy {
        runCatching {
            ContextCompat.getColor(context, com.calverex.smart.theme.R.color.color_switch_off_tint)
        }.getOrElse {
            ContextCompat.getColor(context, android.R.color.darker_gray)
        }
    }

    /**
     * Shows the boolean switch popup.
     */
    fun show(
        devId: String,
        code: String,
        title: String,
        trueVal: String,
        falseVal: String,
        currentVal: String?,
        openLabel: String,
        closeLabel: String,
    ) {
        EnergyCardTrace.trace(
            LOG_TAG,
            "boolean_switch_dialog_show",
            devId,
            "code=$code currentVal=$currentVal trueVal=$trueVal falseVal=$falseVal"
        )

        val dialog = BottomSheetDialog(context)
        val binding = EnergyCardDialogBooleanSwitchBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        EnergyCardBottomSheetHelper.setupDialogContent(context, dialog, binding.root)

        // A blank title falls back to the property code.
        binding.statusText.text = title.ifBlank { code }

        // A null value counts as `falseVal`, and so does any value that is not equal to `trueVal`.
        // For example, with `trueVal` "true", a `currentVal` of "1" renders as off, and the first
        // tap sends "true".
        var current = currentVal ?: falseVal
        updateSwitchView(binding, current == trueVal, openLabel, closeLabel)

        binding.switchFrame.setThrottledClickListener {
            // The next value is computed from the local `current`, not read back from the view.
            val newValue = if (current == trueVal) falseVal else trueVal
            EnergyCardTrace.trace(
                LOG_TAG,
                "boolean_switch_toggle",
                devId,
                "code=$code oldValue=$current newValue=$newValue"
            )
            // `current` changes only inside the success branch, so after a failure the next tap
            // sends the same value again.
            EnergyEmsDevicePropertySetBusiness().setSingleProperty(devId, devId, code, newValue) { isSuccess ->
                if (isSuccess) {
                    current = newValue
                    // The redraw is posted to the root view so it runs on that view's UI thread.
                    // The callback that contains it may run on another thread.
                    binding.root.post {
                        updateSwitchView(binding, current == trueVal, openLabel, closeLabel)
                    }
                    // This call is not posted, so it runs on whatever thread delivered the result.
                    onPropertySetSuccess(devId, code, newValue)
                }
            }
        }

        dialog.show()
    }

    /**
     * Updates the switch icon, its tint, the label and the content description.
     */
    private fun updateSwitchView(
        binding: EnergyCardDialogBooleanSwitchBinding,
        isOn: Boolean,
        openLabel: String,
        closeLabel: String,
    ) {
        binding.switchIcon.setImageResource(
            if (isOn) R.drawable.energy_card_switch_on else R.drawable.energy_card_switch_off
        )
        // Clearing the tint in the on state lets the drawable's own colors show. The off state is
        // recolored with `switchOffTintColor`.
        if (isOn) {
            ImageViewCompat.setImageTintList(binding.switchIcon, null)
        } else {
            ImageViewCompat.setImageTintList(binding.switchIcon, ColorStateList.valueOf(switchOffTintColor))
        }
        binding.titleText.text = if (isOn) openLabel else closeLabel
        // The accessibility description always matches the visible label.
        binding.switchFrame.contentDescription = binding.titleText.text
    }

    companion object {
        private val LOG_TAG = logTagOf(BooleanSwitchDialogDelegate::class.java)
    }
}
