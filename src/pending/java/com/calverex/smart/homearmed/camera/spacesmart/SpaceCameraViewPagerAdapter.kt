/*
 * Adapts a list of DeviceBean into pager pages, with one SpaceCameraViewPagerViewHolder per
 * device. Each bind hands the holder the adapter's cameraManagers map and safeHandler before
 * bind(device), so both should be set before items are bound. When longClickListener is set, the
 * same listener goes on the camera view, the cover view and the item root.
 */
package com.calverex.smart.homearmed.camera.spacesmart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.SafeHandler
import com.calverex.smart.homearmed.camera.proxy.bean.HomeCameraManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.security.camera.R

class SpaceCameraViewPagerAdapter : RecyclerView.Adapter<SpaceCameraViewPagerViewHolder>() {
    companion object {
        private val TAG = SpaceCameraViewPagerAdapter::class.java.simpleName
    }


    var cameraManagers: MutableMap<String, HomeCameraManager> = mutableMapOf()

    var safeHandler: SafeHandler? = null
    var deviceList: MutableList<DeviceBean> = mutableListOf()

    var longClickListener : View.OnLongClickListener? = null

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: SpaceCameraViewPagerViewHolder, position: Int) {
        // position comes from RecyclerView within 0 until getItemCount, so it indexes deviceList
        // directly.
        val device = deviceList[position]

        holder.setCameraManagers(cameraManagers)
        holder.setSafeHandler(safeHandler)
        holder.bind(device)
        longClickListener?.let {
            holder.getCameraView().setOnLongClickListener(it)
            holder.getCoverView().setOnLongClickListener(it)
            holder.itemView.setOnLongClickListener(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SpaceCameraViewPagerViewHolder {

        return SpaceCameraViewPagerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.o, parent, false)
        )
    }
}
