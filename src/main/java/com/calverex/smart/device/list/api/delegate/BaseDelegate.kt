package com.calverex.smart.device.list.api.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IDeviceListController

/**
 * Draws one kind of home list item: the item class it takes, its view holder and its binding.
 */
abstract class BaseDelegate(private val context: Context) {

    private val layoutInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    fun getContext(): Context = context

    fun getInflater(): LayoutInflater = layoutInflater

    /**
     * The controller of the current device list configuration, or null while none is set.
     */
    fun getController(): IDeviceListController? =
        serviceOf(AbsDeviceListService::class)?.getConfig()?.let { runCatching { it.deviceListController }.getOrNull() }

    abstract fun getItemClass(): Class<out IHomeUIItem?>

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(
        data: MutableList<out IHomeUIItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    )
}
