/*
 * Builds a page in code with a title, step counter, step text and previous and next buttons, fed
 * by the labels and steps passed through launch. showStep alone moves the index and refreshes the
 * counter, text, button state and next label. onNext advances, or on the last step returns
 * RESULT_OK and closes.
 */
package com.calverex.smart.activator.device.guide.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.stencil.base.activity.BaseActivity

/** Walks the user through the guide's steps, one at a time; the last step's button confirms. */
class AssistGuideActivity : BaseActivity() {
    /**
     * Step texts from the intent; empty when none were passed.
     */
    private var steps: List<String> = emptyList()
    private var index = 0
    private lateinit var stepView: TextView
    private lateinit var countView: TextView
    private lateinit var preButton: Button
    private lateinit var nextButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        steps = intent.getStringArrayListExtra(EXTRA_STEPS).orEmpty()
        title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(this).apply { text = title; textSize = 20f })
        countView = TextView(this)
        stepView = TextView(this).apply { textSize = 16f }
        preButton = Button(this).apply {
            // A missing label falls back to the platform Cancel text; the button is disabled on
            // the first step.
            text = intent.getStringExtra(EXTRA_PRE) ?: getString(android.R.string.cancel)
            setOnClickListener { showStep(index - 1) }
        }
        nextButton = Button(this).apply { setOnClickListener { onNext() } }
        root.addView(countView)
        root.addView(stepView)
        root.addView(preButton)
        root.addView(nextButton)
        setContentView(root)
        showStep(0)
    }

    private fun onNext() {
        // With no steps the bound is -1, so the first tap already confirms.
        if (index >= steps.size - 1) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showStep(index + 1)
        }
    }

    private fun showStep(step: Int) {
        // Clamps to the list: with 3 steps, showStep(5) shows index 2, and with no steps the upper
        // bound is 0.
        index = step.coerceIn(0, (steps.size - 1).coerceAtLeast(0))
        stepView.text = steps.getOrNull(index).orEmpty()
        // Shows the 1-based position over the count, which is at least 1, so an empty list reads
        // 1/1.
        countView.text = "${index + 1}/${steps.size.coerceAtLeast(1)}"
        preButton.isEnabled = index > 0
        val last = index >= steps.size - 1
        nextButton.text = if (last) {
            intent.getStringExtra(EXTRA_CONFIRM) ?: getString(android.R.string.ok)
        } else {
            intent.getStringExtra(EXTRA_NEXT) ?: getString(android.R.string.ok)
        }
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_PRE = "pre_step"
        private const val EXTRA_NEXT = "next_step"
        private const val EXTRA_CONFIRM = "confirm"
        private const val EXTRA_STEPS = "steps"

        fun launch(
            activity: Activity,
            title: String?,
            preStep: String?,
            nextStep: String?,
            confirm: String?,
            guideList: List<String>?
        ) {
            // Null labels go into the intent as null and are replaced by defaults on read; the
            // step list is copied into the ArrayList the extra requires, and is empty when null.
            activity.startActivity(
                Intent(activity, AssistGuideActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_PRE, preStep)
                    .putExtra(EXTRA_NEXT, nextStep)
                    .putExtra(EXTRA_CONFIRM, confirm)
                    .putStringArrayListExtra(EXTRA_STEPS, ArrayList(guideList.orEmpty()))
            )
        }
    }
}
