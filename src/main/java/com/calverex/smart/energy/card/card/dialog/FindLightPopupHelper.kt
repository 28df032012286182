/*
 * Shows a full-screen translucent dialog with a dimmed backdrop that displays a title, a
 * description and a seconds countdown, then closes itself. A main-looper `Handler` runs a
 * `Runnable` every second that decrements the counter and re-renders it as styled text. Once the
 * counter passes zero, the dialog is dismissed and no further tick is scheduled. Tapping the root
 * view or the title also dismisses the dialog, and the dismiss listener removes any pending tick
 * so the loop stops in either case.
 */
package com.calverex.smart.energy.card.card.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.calverex.smart.energy.card.R
import com.calverex.smart.energy.card.databinding.EnergyCardDialogFindLightBinding
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.energy.card.utils.setThrottledClickListener
import kotlin.jvm.JvmStatic

/**
 * Find-light confirmation popup helper.
 */
object FindLightPopupHelper {

    private val LOG_TAG = logTagOf(FindLightPopupHelper::class.java)

    /**
     * Shows the find-light popup.
     */
    @JvmStatic
    fun show(activity: Activity) {
        showWithCountdown(activity, null, 10)
    }

    /**
     * Shows the find-light popup with optional title and countdown.
     */
    @JvmStatic
    fun showWithCountdown(activity: Activity, title: CharSequence?, countdownSeconds: Int) {
        // A zero or negative count falls back to 10 seconds.
        val safeCountdown = if (countdownSeconds <= 0) 10 else countdownSeconds
        EnergyCardTrace.trace(LOG_TAG, "find_light_popup_show", null, "countdown=${safeCountdown}s")

        val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        val binding = EnergyCardDialogFindLightBinding.inflate(LayoutInflater.from(activity))
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Dim the content behind the popup.
            attributes = attributes.also { it.dimAmount = 0.5f }
        }

        // `createRoundedBackground` is called once for each view, so the two views do not share
        // one drawable object.
        binding.lightFrame.background = createRoundedBackground(activity)
        binding.titleText.background = createRoundedBackground(activity)

        // A null or empty title falls back to the string resource.
        val safeTitle = title?.takeIf { it.isNotEmpty() }
            ?: activity.getString(R.string.energy_card_find_light_title)
        binding.statusText.text = safeTitle
        binding.actionText.text = activity.getString(R.string.energy_card_find_light_desc)

        var countdown = safeCountdown
        val handler = Handler(Looper.getMainLooper())

        val numberColor = ContextCompat.getColor(activity, com.calverex.smart.theme.R.color.color_countdown_number)
        val unitColor = ContextCompat.getColor(activity, com.calverex.smart.theme.R.color.color_countdown_unit)
        // Multiplying by `scaledDensity` turns sp into pixels, which `AbsoluteSizeSpan` expects by
        // default. The sizes therefore follow the user's font scale: at 3.0, the number is 96 px
        // and the unit is 42 px.
        val scaledDensity = activity.resources.displayMetrics.scaledDensity
        val numberTextSize = (32 * scaledDensity).toInt()
        val unitTextSize = (14 * scaledDensity).toInt()

        // This local function reads the captured `countdown` variable each time it runs, so every
        // call renders the current value. At 10, the text is "10s": the number spans cover 0 until
        // 2, and the unit spans cover 2 until 3.
        fun refreshCountdown() {
            val number = countdown.toString()
            val unit = "s"
            val fullText = "$number$unit"
            val spannable = SpannableString(fullText)

            spannable.setSpan(
                ForegroundColorSpan(numberColor),
                0, number.length,
                0
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0, number.length,
                0
            )
            spannable.setSpan(
                AbsoluteSizeSpan(numberTextSize),
                0, number.length,
                0
            )

            spannable.setSpan(
                ForegroundColorSpan(unitColor),
                number.length, fullText.length,
                0
            )
            spannable.setSpan(
                AbsoluteSizeSpan(unitTextSize),
                number.length, fullText.length,
                0
            )

            binding.hintText.text = spannable
        }

        // Renders the starting value right away, so it stays on screen for the first second before
        // any tick.
        refreshCountdown()

        val countdownRunnable = object : Runnable {
            override fun run() {
                // Starting from 10, the ticks show 9 down to 0. The tick after 0 drops the counter
                // to -1 and dismisses, so the dialog stays up for about 11 seconds.
                countdown--
                if (countdown < 0) {
                    // The dialog may already be closed by a tap, so it is dismissed only while it
                    // is still showing.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    // Returning without reposting ends the loop.
                    return
                }
                refreshCountdown()
                handler.postDelayed(this, 1000)
            }
        }
        // The first tick is delayed one second to match the initial render.
        handler.postDelayed(countdownRunnable, 1000)

        binding.root.setThrottledClickListener { dialog.dismiss() }
        binding.titleText.setThrottledClickListener { dialog.dismiss() }

        // Whatever dismisses the dialog, a tap or the final tick, this listener removes the
        // pending tick so no further runs are posted for a closed dialog.
        dialog.setOnDismissListener { handler.removeCallbacks(countdownRunnable) }
        dialog.show()
    }
}
