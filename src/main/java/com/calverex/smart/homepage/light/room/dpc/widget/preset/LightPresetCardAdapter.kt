/*
 * Shows at most one card listing preset templates for the current home and room, with an action to
 * remove the preset relation. bindPresets drops instantiated templates and caches the rest under a
 * home/room key. It then pushes the list straight into the last created holder and notifies a full
 * rebind. onBindViewHolder reads the cache for the current key, so a card bound after a room
 * switch shows nothing until new presets arrive. The unbind action asks for confirmation, calls
 * the removal and, on success, queries the templates again.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.preset

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.base.R
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetActionManager
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.light.scene.ui.manager.LightFamilyManager
import com.calverex.smart.light.scene.ui.manager.LightPresetsManager
import com.calverex.smart.light.scene.ui.manager.LightRoomManager
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.utils.ViewUtil
import com.calverex.utilscore.ui.ThingToastUtil

internal class LightPresetCardAdapter : RecyclerView.Adapter<LightPresetCardViewHolder>() {
    /**
     * Drives getItemCount, so the card is either present (1) or absent (0).
     */
    private var hasPresets = false

    // key -> presets
    private val presetCache = hashMapOf<String, List<PresetDeviceTemplateBean>>()

    /**
     * For example, homeId 12 and room 34 give the key "12_34".
     */
    private fun presetKey() = "${LightFamilyManager.homeId}_${LightRoomManager.currentRoomId}"

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cleared on detach, so a reattached adapter shows no old lists until bindPresets runs
        // again.
        presetCache.clear()
    }

    /**
     * Null until onCreateViewHolder runs. It lets bindPresets update the visible card directly as
     * well as through the rebind.
     */
    private var cardHolder: LightPresetCardViewHolder? = null

    fun bindPresets(presets: List<PresetDeviceTemplateBean>) {
        val key = presetKey()
        // hasPresets is taken from the filtered list. If every template is instantiated, the card
        // disappears even though presets is not empty.
        val filtered = presets.filterNot { it.instantiated() }
        presetCache[key] = filtered
        hasPresets = filtered.isNotEmpty()
        cardHolder?.bindPresets(filtered)
        cardHolder?.binding?.tvUnbind?.isVisible = !isUnbindDisabled()
        L.i("LightPresetScene", "LightPresetCardAdapter bindData, preset size: ${presets.size} -> filtered size: ${filtered.size}")
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (hasPresets) 1 else 0
    }

    override fun onBindViewHolder(holder: LightPresetCardViewHolder, position: Int) {
        val rv = holder.binding.rvPreset
        serviceOf(AbsHomeThemeService::class)?.applyTheme(rv, "device_card_s")
        // The list starts hidden and is shown only on a cache hit. A miss happens when the home or
        // room changed after the last bindPresets.
        rv.isVisible = false

        val key = presetKey()
        val cached = presetCache[key]
        if (cached == null) {
            rv.isVisible = false
            L.i("LightPresetScene", "LightPresetCardAdapter no cached preset data")
        } else {
            holder.bindPresets(cached)
            rv.isVisible = true
            L.i("LightPresetScene", "LightPresetCardAdapter using cached preset data, size: ${cached.size}")
        }
        holder.binding.tvUnbind.isVisible = !isUnbindDisabled()
        // The listener is set again on every bind. The dialog uses the clicked view's context.
        ViewUtil.setOnClickListener(holder.binding.tvUnbind, View.OnClickListener { v ->
            unbindPreset(v?.context)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightPresetCardViewHolder {
        // Records the newest holder, because bindPresets targets only this one.
        return LightPresetCardViewHolder.create(parent).also {
            cardHolder = it
        }
    }

    private fun isUnbindDisabled(): Boolean {
        return LightPresetActionManager.isUnbindDisabled()
    }

    /**
     * Without a context no dialog is shown and nothing is removed.
     */
    private fun unbindPreset(context: Context?) {
        context?.let {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                it,
                it.getString(R.string.dialogTitle),
                it.getString(com.calverex.smart.home.ui.light.R.string.light_preset_template_alert_remove_relation),
                object : FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onConfirmClick() {
                        // The home and room ids come from LightHomeUtil, not from the managers
                        // that build presetKey.
                        LightPresetActionManager.removePresetInstanceRelation(
                            LightHomeUtil.getCurrentHomeId(),
                            LightHomeUtil.getCurrentRoomId(),
                            null,
                            null,
                            object : IThingLightResultCallback<Boolean> {
                                override fun onSuccess(result: Boolean?) {
                                    L.i("LightPresetScene", "removePresetInstanceRelation success, result:${result}")
                                    // The Boolean result is only logged. Any success triggers a
                                    // new template query, whose results reach
                                    // LightPresetCardProvider through its LightPresetsManager
                                    // listener.
                                    LightPresetsManager.queryPresetTemplates()
                                }

                                override fun onFailure(code: String?, msg: String?) {
                                    L.i("LightPresetScene", "removePresetInstanceRelation error, code:${code}, msg:${msg}")
                                    // Shows the raw code and message to the user.
                                    ThingToastUtil.showToast(it, "code:${code}, msg:${msg}")
                                }
                            }
                        )
                    }

                    // Cancelling just closes the dialog, and nothing else happens.
                    override fun onCancelClick() {
                    }
                }
            )
        }
    }
}
