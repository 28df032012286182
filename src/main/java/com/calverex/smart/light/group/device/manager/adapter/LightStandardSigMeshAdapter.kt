/*
 * Shows group devices with their name, online state and on, off and more buttons. Any device whose
 * gateway differs from the gateway set on the adapter is greyed out. The list handed to the
 * constructor is edited in place, so the caller shares it, while getItems hands out a copy.
 * Callbacks are lambdas set after construction, and a button whose callback is not set does
 * nothing. A dimmed row ignores only the row tap; its more, on and off buttons still call back.
 */
package com.calverex.smart.light.group.device.manager.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.group_usecase_api.bean.GroupDeviceDetailBean
import com.calverex.smart.home.ui.light.R

/**
 * One of the two device lists of the group page. A device behind another gateway than [setGatewayId]
 * names cannot join the group, so it is dimmed and takes no tap.
 */
class LightStandardSigMeshAdapter(
    private val context: Context,
    private val items: ArrayList<GroupDeviceDetailBean>
) : RecyclerView.Adapter<LightStandardSigMeshAdapter.DeviceViewHolder>() {

    private var onItemClick: ((GroupDeviceDetailBean) -> Unit)? = null
    private var onItemMoreClick: ((GroupDeviceDetailBean) -> Unit)? = null
    private var onTurnOn: ((GroupDeviceDetailBean) -> Unit)? = null
    private var onTurnOff: ((GroupDeviceDetailBean) -> Unit)? = null
    /**
     * Null means there is no gateway limit, so every row is selectable.
     */
    private var gatewayId: String? = null

    fun setOnItemClickListener(listener: (GroupDeviceDetailBean) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemMoreClickListener(listener: (GroupDeviceDetailBean) -> Unit) {
        onItemMoreClick = listener
    }

    fun setOnDeviceOperateListener(onOn: (GroupDeviceDetailBean) -> Unit, onOff: (GroupDeviceDetailBean) -> Unit) {
        onTurnOn = onOn
        onTurnOff = onOff
    }

    fun setGatewayId(gatewayId: String?) {
        this.gatewayId = gatewayId
        // Redraws everything because a new gateway can change the dimming of every row.
        notifyDataSetChanged()
    }

    fun setItems(list: List<GroupDeviceDetailBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A snapshot; later adds and removes do not change the returned list.
     */
    fun getItems(): List<GroupDeviceDetailBean> = items.toList()

    fun addItem(bean: GroupDeviceDetailBean) {
        items.add(bean)
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(bean: GroupDeviceDetailBean) {
        // indexOf uses equals, so the first equal bean is removed. A bean not in the list is
        // ignored with no notify.
        val index = items.indexOf(bean)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun reset() {
        items.clear()
        notifyDataSetChanged()
    }

    private fun isSelectable(bean: GroupDeviceDetailBean): Boolean {
        val gateway = bean.deviceBean.hgwBean?.gwId
        // With gatewayId "A", a device behind "A" or with no gateway info is selectable and one
        // behind "B" is not. With gatewayId null, all devices are selectable.
        return gatewayId == null || gateway == null || gateway == gatewayId
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder =
        DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.light_group_item_device, parent, false))

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val bean = items[position]
        val selectable = isSelectable(bean)
        holder.name.text = bean.deviceBean.name
        holder.state.setText(if (bean.isOnline) R.string.light_group_device_online else R.string.light_group_device_offline)
        // Set on every bind in both directions because a recycled view keeps the alpha of its
        // previous row.
        holder.itemView.alpha = if (selectable) 1f else 0.5f
        // selectable is captured at bind time; the full redraw in setGatewayId rebinds rows, so it
        // stays current.
        holder.itemView.setOnClickListener { if (selectable) onItemClick?.invoke(bean) }
        holder.more.setOnClickListener { onItemMoreClick?.invoke(bean) }
        holder.on.setOnClickListener { onTurnOn?.invoke(bean) }
        holder.off.setOnClickListener { onTurnOff?.invoke(bean) }
    }

    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<View>(R.id.tv_light_group_device_name) as TextView
        val state: TextView = view.findViewById<View>(R.id.tv_light_group_device_state) as TextView
        val on: View = view.findViewById<View>(R.id.tv_light_group_device_on) as View
        val off: View = view.findViewById<View>(R.id.tv_light_group_device_off) as View
        val more: View = view.findViewById<View>(R.id.iv_light_group_device_more) as View
    }
}
