package com.calverex.smart.rooms.devices

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The tile after the scenes that adds a new scene.
 */
class SceneAddItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
