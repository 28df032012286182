/*
 * Shows the room's lights and groups as rows, each with a checkbox and a power switch. The chosen
 * and on or off states are stored on each bean, not in the adapter. Callers load rows with
 * updateDevices and read the chosen rows with getSelectedDevices. The constructor callback hears
 * every checkbox change and gets the whole chosen list. The edit mode only decides whether a
 * chosen row's switch can be used when the rows are bound.
 */
package com.calverex.smart.light.scene.plug.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.light.scene.api.constant.LightSceneEditMode
import com.calverex.smart.light.scene.plug.R
import com.calverex.smart.light.scene.plug.data.LightSceneUIBean

/**
 * The lights and groups of a scene's room: each can be chosen for the scene and set on or off.
 */
class LightSceneDeviceAdapter(
    private val onSelectionChanged: (List<LightSceneUIBean>) -> Unit
) : RecyclerView.Adapter<LightSceneDeviceAdapter.ViewHolder>() {

    private val items = ArrayList<LightSceneUIBean>()
    private var editMode = LightSceneEditMode.NONE

    /**
     * Replaces all rows and marks as chosen exactly those whose id is in selectedIds, dropping any
     * choice the beans carried before. For rows a, b and c with selectedIds [b], only b ends up
     * chosen.
     */
    fun updateDevices(devices: List<LightSceneUIBean>, selectedIds: List<String>) {
        items.clear()
        items.addAll(devices)
        items.forEach { it.isSelected = selectedIds.contains(it.id) }
        refresh()
    }

    fun getSelectedDevices(): List<LightSceneUIBean> = items.filter { it.isSelected }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Only affects rows bound after this call, so call refreshUi to redraw the visible switches.
     */
    fun setEditMode(mode: LightSceneEditMode) {
        editMode = mode
    }

    /**
     * Changes only the beans: rows on screen keep their checks until refresh or refreshUi redraws
     * them.
     */
    fun clearSelection() {
        items.forEach { it.isSelected = false }
    }

    /** Redraws the rows' switches: they can be set only outside an edit mode. */
    fun refreshUi() {
        notifyItemRangeChanged(0, items.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.light_scene_item_step_device, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The listeners are detached first because a recycled row still carries the previous
        // item's listeners. Without this, setting isChecked below would write into that item and
        // fire the selection callback.
        holder.select.setOnCheckedChangeListener(null)
        holder.power.setOnCheckedChangeListener(null)
        holder.select.text = item.name
        holder.select.isChecked = item.isSelected
        holder.power.isChecked = item.isSwitchOn
        holder.power.isEnabled = item.isSelected && editMode == LightSceneEditMode.NONE
        holder.select.setOnCheckedChangeListener { _, checked ->
            item.isSelected = checked
            // Checking the box enables its switch at once and unchecking disables it. The callback
            // then gets the full chosen list, not just this row.
            holder.power.isEnabled = checked
            onSelectionChanged(getSelectedDevices())
        }
        holder.power.setOnCheckedChangeListener { _, checked -> item.isSwitchOn = checked }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val select: CheckBox = view.findViewById(R.id.cb_light_scene_device)
        val power: Switch = view.findViewById(R.id.sw_light_scene_device)
    }
}
