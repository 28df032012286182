/*
 * Binds a scene card on the scene management screen. A tap goes to the view model's select, which
 * flips the selection and redraws the list.
 */
package com.calverex.smart.rooms.devices

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.adv.R

/**
 * A scene card: its name and colour, and a check mark while it is selected; a click toggles it.
 */
class SceneSelectionViewHolder(itemView: View, private val viewModel: SceneManagementViewModel) :
    RecyclerView.ViewHolder(itemView) {

    private val name: TextView = itemView.findViewById(R.id.scene_management_name)
    private val check: ImageView = itemView.findViewById(R.id.scene_management_check)

    fun bind(item: SceneSelection) {
        name.text = item.scene.ruleName
        check.visibility = if (item.selected) View.VISIBLE else View.GONE
        (itemView.background?.mutate() as? GradientDrawable)?.setColor(parseColor(item.scene.backgroundColor))
        // The rule id is read at tap time, and a scene with no rule id ignores taps.
        itemView.setOnClickListener {
            item.ruleId()?.let { viewModel.select(it) }
        }
    }

    private fun parseColor(color: String?): Int {
        // Null or empty colours use DEFAULT_COLOR.
        if (color.isNullOrEmpty()) return DEFAULT_COLOR
        return try {
            // Accepts colours with or without a leading #, so FF0000 becomes #FF0000; a value
            // Color.parseColor rejects falls back to the default.
            Color.parseColor(if (color.startsWith("#")) color else "#$color")
        } catch (e: IllegalArgumentException) {
            DEFAULT_COLOR
        }
    }

    private companion object {
        const val DEFAULT_COLOR = 0xFF3D7EFF.toInt()
    }
}
