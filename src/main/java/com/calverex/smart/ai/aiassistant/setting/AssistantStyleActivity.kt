/*
 * Settings screen where the user picks a home style (PLAN_B or CONTROL) and a device-page bar
 * style (APPEND or FLOAT), each offered as a clickable row plus a checkbox. At creation the screen
 * shows the cached styles, then records them as snapshots. Each click passes the new style to an
 * observer manager and redraws the checkboxes and labels. On leaving by system back or the toolbar
 * back button, the styles are read from the checkboxes, any that differ from the snapshots are
 * tracked, and the activity finishes.
 */
package com.calverex.smart.ai.aiassistant.setting

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.ActivityAssistantStyleBinding
import com.calverex.smart.ai.aiassistant.repo.AIBarShowStyleObserverManager
import com.calverex.smart.ai.aiassistant.repo.AIChatEntryDisplayModeCache
import com.calverex.smart.ai.aiassistant.repo.AbFlowStoreyTypeObserverManager
import com.calverex.smart.ai.aiassistant.repo.AbFlowStoreyUserCache
import com.calverex.smart.ai.aiassistant.util.ImmersionBarTool
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.data.AbFlowStoreyType
import com.calverex.smart.theme.ThingTheme
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.smart.theme.R as ThemeR

@Deprecated(message = "")
class AssistantStyleActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other method reads it; every view access goes through it.
     */
    lateinit var binding: ActivityAssistantStyleBinding
    lateinit var snapshotHome: AbFlowStoreyType
    lateinit var snapshotDevice: AIBarShowStyle

    override fun getPageName(): String = "AssistantStyleActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAssistantStyleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupWindow()
        registerBackCallback()
        initView()

        // Styles at open; on leaving, only changed ones are committed
        snapshotHome = AbFlowStoreyUserCache.getCurrentType()
        // Taken after initView; restoreSavedStyles only writes the cached values back, so these
        // snapshots match what the screen first shows.
        snapshotDevice = AIChatEntryDisplayModeCache.getDisplayStyle()
    }

    fun setupWindow() {
        ImmersionBarTool.setupImmersive(window)
        WindowInsetsControllerCompat(window, binding.root).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
    }

    private fun registerBackCallback() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    commitStyleChanges()
                    finish()
                }
            },
        )
    }

    private fun initView() = with(binding) {
        toolbar.apply {
            setTitleRes(R.string.assistant_style_title)
            // Same commit-then-finish sequence as the system back callback, so both exits track
            // changes the same way.
            setBackClickListener { commitStyleChanges(); finish() }
            setActionColor(ThingTheme.B1().n1)
        }
        // On pads the home section is hidden, but its checkboxes are still set by
        // restoreSavedStyles and read by commitStyleChanges.
        homeContainer.visibility = if (!ThingPadUtil.isPad()) View.VISIBLE else View.GONE
        restoreSavedStyles()
        bindClickListeners()
    }

    fun restoreSavedStyles() {
        updateHomeStyle(AbFlowStoreyUserCache.getCurrentType(), false)
        updateDeviceStyle(AIChatEntryDisplayModeCache.getDisplayStyle(), false)
    }

    fun bindClickListeners() = with(binding) {
        // The row and its checkbox both select the same style, so tapping either gives the same
        // result.
        homeTopItem.setOnClickListener { updateHomeStyle(AbFlowStoreyType.PLAN_B, true) }
        cbHomeTop.setOnClickListener { updateHomeStyle(AbFlowStoreyType.PLAN_B, true) }
        homeTopRightItem.setOnClickListener { updateHomeStyle(AbFlowStoreyType.CONTROL, true) }
        cbHomeTopRight.setOnClickListener { updateHomeStyle(AbFlowStoreyType.CONTROL, true) }
        deviceBottomItem.setOnClickListener { updateDeviceStyle(AIBarShowStyle.APPEND, true) }
        cbDeviceBottom.setOnClickListener { updateDeviceStyle(AIBarShowStyle.APPEND, true) }
        deviceFloatItem.setOnClickListener { updateDeviceStyle(AIBarShowStyle.FLOAT, true) }
        cbDeviceFloat.setOnClickListener { updateDeviceStyle(AIBarShowStyle.FLOAT, true) }
    }

    /**
     * With notifyObservers true the change goes only to the observer manager; with false it is
     * saved straight to the cache. The views are redrawn in both cases. For example, CONTROL
     * checks cbHomeTopRight, unchecks cbHomeTop and marks only the right label as selected.
     */
    fun updateHomeStyle(type: AbFlowStoreyType, notifyObservers: Boolean) {
        if (notifyObservers) {
            AbFlowStoreyTypeObserverManager.dispatchTypeChange(type)
        } else {
            AbFlowStoreyUserCache.saveType(type)
        }
        binding.cbHomeTop.setChecked(type == AbFlowStoreyType.PLAN_B)
        binding.cbHomeTopRight.setChecked(type == AbFlowStoreyType.CONTROL)
        styleLabel(binding.tvHomeTopLabel, type == AbFlowStoreyType.PLAN_B)
        styleLabel(binding.tvHomeTopRightLabel, type == AbFlowStoreyType.CONTROL)
    }

    /**
     * Works the same way as updateHomeStyle; for example, FLOAT checks cbDeviceFloat, unchecks
     * cbDeviceBottom and marks only the float label.
     */
    fun updateDeviceStyle(style: AIBarShowStyle, notifyObservers: Boolean) {
        if (notifyObservers) {
            AIBarShowStyleObserverManager.notifyChanged(style)
        } else {
            AIChatEntryDisplayModeCache.saveDisplayStyle(style)
        }
        binding.cbDeviceBottom.setChecked(style == AIBarShowStyle.APPEND)
        binding.cbDeviceFloat.setChecked(style == AIBarShowStyle.FLOAT)
        styleLabel(binding.tvDeviceBottomLabel, style == AIBarShowStyle.APPEND)
        styleLabel(binding.tvDeviceFloatLabel, style == AIBarShowStyle.FLOAT)
    }

    fun styleLabel(textView: TextView, selected: Boolean) {
        textView.setTextColor(
            ContextCompat.getColor(
                this,
                if (selected) ThemeR.color.text_selected
                else ThemeR.color.text_normal,
            ),
        )
        // The weight-based Typeface.create overload needs API 28; older versions fall back to BOLD
        // for selected labels and NORMAL for the rest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.typeface = Typeface.create(Typeface.DEFAULT, if (selected) 500 else 400, false)
        } else {
            textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    fun commitStyleChanges() {
        // If neither home checkbox is checked, PLAN_B is used.
        val currentHome = when {
            binding.cbHomeTop.isChecked -> AbFlowStoreyType.PLAN_B
            binding.cbHomeTopRight.isChecked -> AbFlowStoreyType.CONTROL
            else -> AbFlowStoreyType.PLAN_B
        }
        // Only the bottom checkbox is checked here; any other state counts as FLOAT.
        val currentDevice = if (binding.cbDeviceBottom.isChecked) AIBarShowStyle.APPEND else AIBarShowStyle.FLOAT
        // Only the net change is tracked. For example, opening with PLAN_B, picking CONTROL and
        // then PLAN_B again tracks nothing.
        if (currentHome != snapshotHome) {
            AbFlowStoreyTypeObserverManager.trackHomeTypeClick(currentHome)
        }
        if (currentDevice != snapshotDevice) {
            AIBarShowStyleObserverManager.trackStyleClick(currentDevice)
        }
    }

    companion object
}
