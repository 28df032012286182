/*
 * Adapter for a room's device cards. An AsyncListDiffer applies list updates by device id and
 * content. When the list is empty it shows a single placeholder row of view type -1, served by
 * LightDeviceEmptyViewHolder. Card holders are built from the device list service's config,
 * themed, sized for the triple layout, and wired for TV key focus both when created and when
 * bound.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.device.delegate.DeviceNewViewHolder
import com.calverex.smart.homepage.light.room.bean.RoomDeviceBean
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeLayoutMode
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy

class LightDeviceItemAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The differ computes changes off the main thread and posts the resulting updates to this
     * adapter. currentList always holds the last list it committed.
     */
    private val differ: AsyncListDiffer<RoomDeviceBean> by lazy {
        AsyncListDiffer(
            this,
            object : DiffUtil.ItemCallback<RoomDeviceBean>() {
                override fun areItemsTheSame(
                    oldItem: RoomDeviceBean,
                    newItem: RoomDeviceBean
                ): Boolean = oldItem.uiBean?.id == newItem.uiBean?.id

                override fun areContentsTheSame(
                    oldItem: RoomDeviceBean,
                    newItem: RoomDeviceBean
                ): Boolean = oldItem.isSameContent(newItem)
            }
        )
    }

    /**
     * Resolved once, on first access, from the device list service. If the service is missing, it
     * stays null and null converters are passed to every holder.
     */
    val config: DeviceListConfig? by lazy { resolveDeviceListConfig() }


    fun submitList(data:List<RoomDeviceBean>?){
        differ.submitList(data)
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item, so the placeholder row appears. A null list
        // submitted to the differ also becomes empty here.
        return if(differ.currentList.size==0) 1 else differ.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every row in an empty list is the placeholder type; otherwise all rows share the default
        // type 0.
        if(differ.currentList.size==0) return -1
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is null when the item view is not attached to a RecyclerView; the empty view and
        // focus binding then get null and skip their parent work.
        val recyclerView = holder.itemView.parent as? RecyclerView
        if(holder is LightDeviceEmptyViewHolder){
            holder.bindEmptyView(recyclerView)
            return
        }
        (holder as? DeviceNewViewHolder)?.let {
            try {
                // Any exception from the lookup or from binding is printed and swallowed, so one
                // bad row does not stop the others from binding.
                val item = differ.currentList.get(position)
                val deviceBean=item.uiBean
                val roomId=item.roomId
//                  这里手动清空房间展示
                deviceBean?.roomName=null

                it.bindData(roomId, deviceBean, null)
                recyclerView?.let { rv ->
                    TvHomeFocusPolicy.bindDeviceListKey(it.itemView, rv)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // -1 is the placeholder type returned by getItemViewType for an empty list.
        if (viewType == -1) {
            return LightDeviceEmptyViewHolder.create(parent)
        }

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.homepage_light_device_list_device_card_small, parent, false)
        // Sizing is applied before the holder is created, so the card is built with its final
        // layout params.
        applyLayoutMode(itemView)

        val holder = DeviceNewViewHolder.createHolder(
            itemView as ViewGroup,
            config?.convertLogic,
            config?.deviceListController
        )

        holder.also {
            // If there is no theme service, the card keeps the layout's default styling.
            val service = serviceOf(AbsHomeThemeService::class)
            service?.applyTheme(
                it.card as View,
                "device_card_s"
            )
        }

        (parent as? RecyclerView)?.let { recyclerView ->
            TvHomeFocusPolicy.bindDeviceListKey(holder.itemView, recyclerView)
        }

        return holder
    }

    fun applyLayoutMode(itemView: View) {
        val profile = LightHomeWindowMonitor.currentProfile ?: return
        // Only the TRIPLE layout mode changes the card size; in every other mode, and when no
        // profile is known, the inflated params are kept.
        if (profile.layoutMode != LightHomeLayoutMode.TRIPLE) return

        // Existing params are changed in place. New RecyclerView params are created only when the
        // view has none.
        val params = (itemView.layoutParams ?: RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        itemView.layoutParams = params
        // The minimum height scales with screen density: at a density of 2.625, 120 dp becomes 315
        // px, truncated toward zero.
        itemView.minimumHeight = itemView.dpToPx(120)
    }

    fun View.dpToPx(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    companion object {
        /**
         * Returns null when no AbsDeviceListService is registered.
         */
        private fun resolveDeviceListConfig(): DeviceListConfig? {
            return serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()
        }
    }
}
