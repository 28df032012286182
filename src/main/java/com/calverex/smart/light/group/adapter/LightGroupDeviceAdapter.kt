/*
 * Lists the lights and groups of a room for the device step, each row with a check mark and, for
 * lights, a more button. Besides the rows, the adapter keeps a map from device id to seconds left.
 * updateCountdowns replaces that whole map, so a light missing from the latest timer list loses
 * its countdown. Taps are only forwarded: a row tap reports its position, the more button reports
 * the bean, and the check state is changed outside this adapter.
 */
package com.calverex.smart.light.group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.manage.countdown.TimerBean
import com.calverex.smart.light.group.base.DevCheckBean

/**
 * The lights and groups of the chosen room; a tap checks or unchecks one.
 */
class LightGroupDeviceAdapter(private val context: Context) :
    RecyclerView.Adapter<LightGroupDeviceAdapter.DeviceViewHolder>() {

    interface OnItemClickListener {
        fun onDeviceItemClick(position: Int)

        fun openDevicePanel(bean: DevCheckBean)
    }

    private val data = ArrayList<DevCheckBean>()
    private var listener: OnItemClickListener? = null
    private val countdowns = HashMap<String, Int>()

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(list: List<DevCheckBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller's changes show on the next bind.
     */
    fun getData(): MutableList<DevCheckBean> = data

    /**
     * Shows the seconds left after the name of each light still counting down.
     */
    fun updateCountdowns(timers: List<TimerBean>) {
        countdowns.clear()
        // If a devId appears twice, the later timer's seconds are kept.
        timers.forEach { countdowns[it.devId] = it.seconds }
        notifyDataSetChanged()
    }

    fun release() {
        countdowns.clear()
        // After this, taps do nothing until a listener is set again, and countdowns stay cleared
        // until the next update.
        listener = null
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder =
        DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.light_group_item_create_device, parent, false))

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val bean = data[position]
        val name = if (bean.type == DevCheckBean.TYPE_GROUP) bean.groupBean?.name else bean.deviceBean?.name
        // The lookup goes through deviceBean's devId, so a row without a deviceBean never shows
        // seconds. For example, a value of 12 gives "Lamp (12s)", while 0 or a missing id gives
        // just the name.
        val seconds = bean.deviceBean?.devId?.let { countdowns[it] } ?: 0
        holder.name.text = if (seconds > 0) "$name (${seconds}s)" else name
        holder.check.visibility = if (bean.isChecked) View.VISIBLE else View.INVISIBLE
        holder.more.visibility = if (bean.deviceBean != null) View.VISIBLE else View.GONE
        // The position is read at tap time, so it stays correct after rows move without a rebind.
        // It can be NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { listener?.onDeviceItemClick(holder.bindingAdapterPosition) }
        holder.more.setOnClickListener { listener?.openDevicePanel(bean) }
    }

    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<View>(R.id.tv_light_group_create_device_name) as TextView
        val check: View = view.findViewById<View>(R.id.iv_light_group_create_device_check) as View
        val more: View = view.findViewById<View>(R.id.iv_light_group_create_device_more) as View
    }
}
