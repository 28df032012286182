/*
 * Shows a bottom sheet for picking a numeric device property between min and max, using a slider,
 * minus and plus buttons, and a confirm control. One Ref.DoubleRef holds the chosen value and is
 * shared by every listener. The buttons change it and resync the label and slider through
 * bindSliderState, while dragging writes it directly. Confirming formats the value to the given
 * scale and sends it with setSingleProperty. Only on success does the sheet close and
 * onPropertySetSuccess receive the device, code and value.
 */
package com.calverex.smart.energy.card.card.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.SeekBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calverex.smart.energy.card.api.EnergyEmsDevicePropertySetBusiness
import com.calverex.smart.energy.card.databinding.EnergyCardDialogValueSliderBinding
import com.calverex.smart.energy.card.utils.EnergyCardBottomSheetHelper
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.energy.card.utils.setThrottledClickListener
import java.util.Locale
import kotlin.jvm.internal.Ref

internal class ValueSliderDialogDelegate(
  private val context: Context,
  private val onPropertySetSuccess: (devId: String, dataCode: String, value: String) -> Unit,
) {

  companion object {
    private val TAG = logTagOf<ValueSliderDialogDelegate>()

    /**
     * Scale 0 or below truncates toward zero, so 12.7 gives "12". Scale 2 gives "12.70", and
     * Locale.ROOT keeps '.' as the decimal separator on every device locale.
     */
    private fun formatWithScale(scale: Int, value: Double): String {
      return if (scale <= 0) value.toInt().toString()
      else String.format(Locale.ROOT, "%.${scale}f", value)
    }

    private fun bindSliderState(
      currentValue: Ref.DoubleRef,
      min: Double,
      max: Double,
      binding: EnergyCardDialogValueSliderBinding,
      unit: String,
      scale: Int
    ) {
      // Clamps the shared value in place, so the stored value stays inside the range after a step
      // and not just the text shown.
      currentValue.element = currentValue.element.coerceIn(min, max)
      binding.rowOneLabel.text = formatWithScale(scale, currentValue.element)
      binding.rowOneValue.text = unit
      binding.rowOneValue.visibility =
          if (unit.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE

      // The slider works on a fixed 0..1000 progress scale mapped onto [min, max]
      val progress = (((currentValue.element - min) / (max - min)) * 1000).toInt()
          .coerceIn(0, 1000)
      // The slider is written only when its progress differs from the computed one; a programmatic
      // change is ignored by the listener because fromUser is false.
      if (binding.slider.progress != progress) {
        binding.slider.progress = progress
      }
    }
  }

  /**
   * 显示数值滑动选择器弹窗
   *
   * @param devId     设备 ID
   * @param code      属性 code
   * @param title     弹窗标题
   * @param min       最小值
   * @param max       最大值
   * @param step      步长（-/+ 按钮每次增减的数值）
   * @param scale     小数位数（0 表示整数）
   * @param unit      单位文字
   * @param currentValue 当前设备值
   */
  fun show(
    devId: String,
    code: String,
    title: String,
    min: Double,
    max: Double,
    step: Double,
    scale: Int,
    unit: String,
    currentValue: Double
  ) {
    EnergyCardTrace.traceWithDetail(
        TAG,
        "value_slider_dialog_show",
        devId,
        "code=$code min=$min max=$max step=$step current=$currentValue unit=$unit"
    )

    val dialog = BottomSheetDialog(context)
    val binding = EnergyCardDialogValueSliderBinding.inflate(LayoutInflater.from(context))
    dialog.setContentView(binding.root)

    EnergyCardBottomSheetHelper.setupDialogContent(context, dialog, binding.root)

    binding.hintText.text = title
    // rowThree shows the minimum and rowTwo the maximum, each with a unit label that is hidden
    // when unit is empty.
    binding.rowThreeValue.text = formatWithScale(scale, min)
    binding.rowThreeLabel.text = unit
    binding.rowThreeLabel.visibility = if (unit.isEmpty()) android.view.View.GONE
        else android.view.View.VISIBLE
    binding.rowTwoValue.text = formatWithScale(scale, max)
    binding.rowTwoLabel.text = unit
    binding.rowTwoLabel.visibility = if (unit.isEmpty()) android.view.View.GONE
        else android.view.View.VISIBLE

    // The progress scale is fixed at 0..1000 whatever min and max are; bindSliderState and the
    // listener both map onto it.
    binding.slider.max = 1000

    // The value starts clamped into range and sits in a mutable holder so the lambdas below can
    // update it.
    val current = Ref.DoubleRef().apply {
      element = currentValue.coerceIn(min, max)
    }
    bindSliderState(
        currentValue = current,
        min = min,
        max = max,
        binding = binding,
        unit = unit,
        scale = scale
    )

    binding.slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Skips changes made in code so they cannot replace the exact value with one rounded to
        // progress steps.
        if (!fromUser) return
        // Inverse of the progress mapping: progress 250 with min 10 and max 30 gives 15.0. Drag
        // values are not snapped to step.
        val value = min + (progress / 1000.0) * (max - min)
        current.element = value
        binding.rowOneLabel.text = formatWithScale(scale, current.element)
        binding.rowOneValue.text = unit
      }

      override fun onStartTrackingTouch(seekBar: SeekBar?) {}

      override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    })

    binding.iconLeft.setThrottledClickListener {
      // Example: value 10.5, step 1, min 10 gives 9.5, which is clamped to 10.
      current.element = (current.element - step).coerceIn(min, max)
      bindSliderState(current, min, max, binding, unit, scale)
    }

    binding.iconRight.setThrottledClickListener {
      current.element = (current.element + step).coerceIn(min, max)
      bindSliderState(current, min, max, binding, unit, scale)
    }

    // The title text acts as cancel and closes the sheet without sending anything.
    binding.titleText.setThrottledClickListener {
      dialog.dismiss()
    }

    binding.valueText.setThrottledClickListener {
      // The value sent is the formatted string, so with scale 0 a dragged 14.8 is sent as "14".
      val value = formatWithScale(scale, current.element)
      EnergyCardTrace.traceWithDetail(
          TAG,
          "value_slider_confirm",
          devId,
          "code=$code value=$value"
      )
      // If isSuc is false the sheet stays open, with no message and no retry.
      EnergyEmsDevicePropertySetBusiness().setSingleProperty(devId, devId, code, value) { isSuc ->
        if (isSuc) {
          dialog.dismiss()
          onPropertySetSuccess(devId, code, value)
        }
      }
    }

    dialog.show()
  }
}
