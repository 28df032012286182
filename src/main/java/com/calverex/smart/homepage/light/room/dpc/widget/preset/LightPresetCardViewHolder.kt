/*
 * Shows a list of preset templates as a horizontal inner list inside one card row. On its first
 * call, bindPresets sets up the inner RecyclerView with a layout manager, spacing, no animator and
 * the adapter. It then hands the list to that adapter and redraws it in full. Later binds on a
 * recycled holder reuse the same adapter and setup.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.preset

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.home.ui.light.databinding.LightRoomPresetCardBinding
import com.calverex.smart.homepage.light.room.dpc.widget.devices.LightRoomPresetsItemAdapter
import com.calverex.smart.theme.ThingTheme

/**
 * Preset card ViewHolder showing the presets in a horizontal inner RecyclerView.
 *
 * The inner [LightRoomPresetsItemAdapter] is created once and reused on later binds.
 */
class LightPresetCardViewHolder(
    val binding: LightRoomPresetCardBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Null until the first bind; once set, it marks the inner RecyclerView as already configured.
     */
    private var adapter: LightRoomPresetsItemAdapter? = null

    companion object {
        fun create(parent: ViewGroup): LightPresetCardViewHolder {
            val binding = LightRoomPresetCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return LightPresetCardViewHolder(binding)
        }
    }

    /**
     * Initialize or update the inner RecyclerView.
     */
    fun bindPresets(presets: List<PresetDeviceTemplateBean>) {
        ensureAdapter()
        applyPresets(presets)
    }

    private fun ensureAdapter() {
        // This guard keeps the decoration from being added again on each bind, which would stack
        // the left gap.
        if (adapter != null) return

        adapter = LightRoomPresetsItemAdapter()
        binding.rvPreset.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Item spacing comes from the theme dimension "P3", converted from dp to pixels.
            val spacePx = ThingThemeUtil.dp2px(context, ThingTheme.getDimen("P3"))
            addItemDecoration(PresetItemDecoration(spacePx))
            // No item animations.
            itemAnimator = null
            // Qualified this is needed because inside apply, adapter refers to the RecyclerView's
            // own property.
            adapter = this@LightPresetCardViewHolder.adapter
        }
    }

    private fun applyPresets(presets: List<PresetDeviceTemplateBean>?) {
        adapter?.setData(presets)
        // There is no diffing, so every bind redraws all items.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Horizontal spacing decoration.
     */
    private class PresetItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            parent.getChildAdapterPosition(view)
            // Every item, the first included, gets the same left inset, and no right inset is set.
            outRect.left = space
        }
    }
}
