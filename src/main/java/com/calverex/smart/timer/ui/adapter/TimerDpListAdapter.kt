/*
 * Binds each TimerDpItem to a row that shows its name and its selected value. A tap moves the
 * item's selectedPosition to the next value, wrapping at the end, and rewrites only that row's
 * value text. The shared item objects are changed in place and the adapter is not notified, so
 * whoever holds the same list sees the new choice.
 */
package com.calverex.smart.timer.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.timer.ui.R
import com.calverex.smart.timer.ui.viewmodel.TimerDpItem

/**
 * The data points a timer sets, each with its chosen value; a click picks the next value.
 */
class TimerDpListAdapter(
    private val context: Context,
    private val layoutId: Int,
    private val items: List<TimerDpItem>
) : RecyclerView.Adapter<TimerDpListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.timer_dp_name)
        val value: TextView = view.findViewById(R.id.timer_dp_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.value.text = item.selectedValue.toString()
        holder.itemView.setOnClickListener {
            // The position is read at click time because the one captured at bind may be stale.
            // NO_POSITION means the row is no longer attached.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                // Wraps around. For example, with three values and selection 2, (2 + 1) % 3 gives
                // 0.
                updateSelectedValue(pos, (items[pos].selectedPosition + 1) % items[pos].values.size, holder.itemView)
            }
        }
    }

    fun updateSelectedValue(currentPosition: Int, selectedPosition: Int, itemView: View) {
        val item = items.getOrNull(currentPosition) ?: return
        // An out-of-range index leaves the item untouched.
        if (selectedPosition !in item.values.indices) return
        item.selectedPosition = selectedPosition
        // Sets the text directly instead of calling notifyItemChanged, so the row is not rebound.
        itemView.findViewById<TextView>(R.id.timer_dp_value)?.text = item.selectedValue.toString()
    }
}
