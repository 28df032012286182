/*
 * Shows a dashboard card's chosen data points in a RecyclerView, each row with its name, its
 * device's name and value, and a delete button. The adapter keeps its own copy of the list given
 * to updateData. A delete tap goes to the callback with the row's current position, and the
 * adapter does not remove the row itself.
 */
package com.calverex.smart.datadashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import com.calverex.smart.home.sdk.ThingHomeDataManager

interface DeviceDashBoardManagerCallback {
    fun onDelete(dp: DeviceDpDataCardBean, position: Int)
}

/**
 * 看板已选数据点列表，可删除、拖拽排序
 */
class DeviceDashBoardManagerListAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val callback: DeviceDashBoardManagerCallback
) : RecyclerView.Adapter<DeviceDashBoardManagerListAdapter.DpHolder>() {

    private val dataList = ArrayList<DeviceDpDataCardBean>()

    /**
     * Returns the backing list itself, not a copy, so changing it changes what the adapter binds.
     */
    fun getDataList(): ArrayList<DeviceDpDataCardBean> = dataList

    fun updateData(list: ArrayList<DeviceDpDataCardBean>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DpHolder =
        DpHolder(LayoutInflater.from(context).inflate(R.layout.item_device_dashboard_manage, parent, false))

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: DpHolder, position: Int) {
        val dp = dataList[position]
        val device = ThingHomeDataManager.getInstance().getDeviceBean(dp.deviceId)
        holder.name.text = dp.displayName ?: dp.code ?: dp.dpId
        // Joins only the parts that are present. A device named Lamp with value 20 and unit %
        // shows "Lamp · 20%"; a missing unit adds nothing, and a missing value leaves just the
        // device name.
        holder.value.text = listOfNotNull(device?.name, dp.dpValue?.let { it + (dp.dpValueUnit ?: "") })
            .joinToString(" · ")
        holder.delete.setOnClickListener {
            // The position is read at click time, since rows can move after binding; NO_POSITION
            // during a layout change is ignored.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) callback.onDelete(dataList[index], index)
        }
    }

    class DpHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.dashboardDpName)
        val value: TextView = view.findViewById(R.id.dashboardDpValue)
        val delete: View = view.findViewById(R.id.dashboardDpDelete)
    }
}
