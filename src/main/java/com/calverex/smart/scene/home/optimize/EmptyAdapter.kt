/*
 * Turns a list of Int markers into placeholder rows for an empty scene list. Every element shows
 * the same inflated empty layout, with a hint chosen by the constructor's type and an add button
 * that calls the listener. The caller shows the placeholder by submitting a one-element list and
 * hides it with an empty list.
 */
package com.calverex.smart.scene.home.optimize

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.home.R

/**
 * The placeholder of an empty scene list: one row (submit a one-element list to show it) with a
 * hint for the list's [type] and an add button.
 */
class EmptyAdapter(
    private val addListener: OnSceneAddClickListener,
    private val onAttachStateChangeListener: View.OnAttachStateChangeListener? = null,
    private val type: Int
) : ListAdapter<Int, EmptyAdapter.EmptyViewHolder>(DIFF) {

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.scene_layout_list_empty, parent, false)
        /**
         * The optional listener is attached to each row view as it is created, so it sees the
         * placeholder attach and detach.
         */
        onAttachStateChangeListener?.let { view.addOnAttachStateChangeListener(it) }
        return EmptyViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmptyViewHolder, position: Int) {
        // Any type other than 2 or 3, TYPE_MANUAL included, falls back to the manual hint.
        val hint = when (type) {
            TYPE_AUTOMATION -> R.string.scene_empty_automation
            TYPE_APP -> R.string.scene_empty_app
            else -> R.string.scene_empty_manual
        }
        holder.itemView.findViewById<TextView>(R.id.tv_scene_empty_hint)?.setText(hint)
        holder.itemView.findViewById<View>(R.id.tv_scene_empty_add)?.setOnClickListener {
            addListener.onAddClick()
        }
    }

    companion object {
        const val TYPE_MANUAL = 1
        const val TYPE_AUTOMATION = 2
        const val TYPE_APP = 3

        private val DIFF = object : DiffUtil.ItemCallback<Int>() {
            override fun areItemsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
            override fun areContentsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
        }
    }
}
