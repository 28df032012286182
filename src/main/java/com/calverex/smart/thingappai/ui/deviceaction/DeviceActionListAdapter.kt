/*
 * Shows device-action beans in a RecyclerView, diffing each submitted list by every bean's
 * stableKey. Each row shows a display title, a subtitle built from room and device name, an
 * optional icon, and one control chosen from actionStatus: the execute button, a progress bar or a
 * done icon. Tapping execute passes the row's stableKey to the onExecuteClick callback given to
 * the adapter. The owner then decides what to run and submits an updated list.
 */
package com.calverex.smart.thingappai.ui.deviceaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.bean.DeviceActionUIStatus
import com.calverex.smart.thingappai.ui.R

class DeviceActionListAdapter(private val onExecuteClick: (String) -> Unit) : ListAdapter<DeviceActionUIBean, DeviceActionListAdapter.VH>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // R.layout.b must contain every id that VH looks up. Otherwise findViewById returns null
        // and initialising the non-null fields throws.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.b, parent, false)
        return VH(view, onExecuteClick)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    class VH(itemView: View, private val onExecuteClick: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {

        private val deviceIcon: ImageView = itemView.findViewById(R.id.f)

        private val titleView: TextView = itemView.findViewById(R.id.n)

        private val subtitleView: TextView = itemView.findViewById(R.id.m)

        private val executeButton: TextView = itemView.findViewById(R.id.d)

        private val progressBar: ProgressBar = itemView.findViewById(R.id.k)

        private val doneIcon: ImageView = itemView.findViewById(R.id.g)

        fun bind(bean: DeviceActionUIBean) {
            titleView.text = bean.dpDisplayTitle.orEmpty()
            subtitleView.text = buildSubtitle(bean.roomName, bean.name)
            // A null URL, or one that is blank after trimming, skips the load entirely.
            bean.iconUrl?.trim().orEmpty().takeIf { it.isNotEmpty() }?.let { url ->
                Glide.with(deviceIcon).load(url).into(deviceIcon)
            }
            when (bean.actionStatus) {
                // FAIL shows the same enabled button as NORMAL, so a failed action can be run
                // again.
                DeviceActionUIStatus.NORMAL, DeviceActionUIStatus.FAIL -> {
                    executeButton.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    doneIcon.visibility = View.GONE
                    executeButton.isEnabled = true
                }

                DeviceActionUIStatus.EXECUTING -> {
                    executeButton.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                    doneIcon.visibility = View.GONE
                }

                DeviceActionUIStatus.SUCCESS -> {
                    executeButton.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    doneIcon.visibility = View.VISIBLE
                }

                else -> {}
            }
            // The listener is reset on every bind, so a recycled holder reports the current bean's
            // key and not an earlier one.
            executeButton.setOnClickListener { onExecuteClick(bean.stableKey()) }
        }

        /**
         * Both parts are trimmed, and R.string.d is used only when both are non-blank. For
         * example, room " Kitchen " and device "Lamp" are formatted as "Kitchen" and "Lamp"; a
         * device alone gives "Lamp"; neither gives an empty string.
         */
        private fun buildSubtitle(room: String?, device: String?): String {
            val r = room?.trim().orEmpty()
            val d = device?.trim().orEmpty()
            return when {
                r.isNotEmpty() && d.isNotEmpty() -> itemView.context.getString(
                    R.string.d,
                    r,
                    d
                )

                d.isNotEmpty() -> d

                r.isNotEmpty() -> r

                else -> ""
            }
        }

    }


    companion object {

        private val diffCallback = object : DiffUtil.ItemCallback<DeviceActionUIBean>() {

            // Rows count as the same item when stableKey matches, so a status change updates the
            // row in place instead of removing and inserting it.
            override fun areItemsTheSame(oldItem: DeviceActionUIBean, newItem: DeviceActionUIBean): Boolean {
                return oldItem.stableKey() == newItem.stableKey()
            }

            // Any difference reported by DeviceActionUIBean's equals triggers a rebind of that
            // row.
            override fun areContentsTheSame(oldItem: DeviceActionUIBean, newItem: DeviceActionUIBean): Boolean {
                return oldItem == newItem
            }
        }

    }


}
