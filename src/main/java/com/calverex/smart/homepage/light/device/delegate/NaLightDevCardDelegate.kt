/*
 * Creates and binds device cards for one room in the light home list, and pauses image loading
 * while the list scrolls fast. onCreateViewHolder inflates getLayoutRes, builds a
 * DeviceNewViewHolder directly with the converter from the device list service config and the
 * controller from getController, then themes the card. onBindViewHolder passes roomId, the item at
 * the position and the payloads to bindData. Both services are looked up lazily and may be null,
 * in which case conversion or theming is skipped.
 */
package com.calverex.smart.homepage.light.device.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.calverex.smart.device.list.api.ScrollSpeedListener
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem
import com.calverex.smart.device.list.api.delegate.BaseDelegate
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.ui.light.R

open class NaLightDevCardDelegate constructor(
    context: Context,
    val roomId: Long
) : BaseDelegate(context),
    ScrollSpeedListener {
    /**
     * The lookup runs once, and a null result is cached as well.
     */
    private val themeService: AbsHomeThemeService? by lazy {
        loadThemeService()
    }

    /**
     * 恢复图片加载
     */
    override fun onSlowScroll() {
        Fresco.getImagePipeline().resume()
    }

    /**
     * 快速滚动时暂停图片加载
     */
    override fun onFastScroll() {
        // Fresco's image pipeline is shared across the process, so this pause holds for every
        // Fresco load until onSlowScroll resumes it.
        Fresco.getImagePipeline().pause()
    }

    override fun getItemClass(): Class<out IHomeUIItem?> {
        return HomeItemUIBean::class.java
    }

    /**
     * 设备卡片视图资源文件
     */
    @LayoutRes
    open fun getLayoutRes(): Int {
        return R.layout.homepage_light_device_list_device_card_small
    }

    /**
     * 设备列表 service，可能为 null
     */
    val deviceListService : AbsDeviceListService? by lazy {
        loadDeviceListService()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutRes = getLayoutRes()
        val inflater = getInflater()
        val itemView =
            inflater.inflate(layoutRes, parent, false) as ViewGroup
        // The card is cast to View, so a card that is not a View fails here.
        return DeviceNewViewHolder(itemView, deviceListService?.getDeviceListConfig()?.convertLogic, getController()).also { holder ->
            applyCardTheme(holder.card as View)
        }
    }

    open fun applyCardTheme(cardView: View) {
        // With no theme service, the card keeps its layout styling.
        themeService?.applyTheme(cardView, "device_card_s")
    }

    override fun onBindViewHolder(
        data: MutableList<out IHomeUIItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as DeviceNewViewHolder).bindData(roomId, data[position] as HomeItemUIBean, payloads)
    }

    companion object {
        private fun loadDeviceListService(): AbsDeviceListService? {
            return serviceOf(AbsDeviceListService::class)
        }

        private fun loadThemeService(): AbsHomeThemeService? {
            return serviceOf(AbsHomeThemeService::class)
        }
    }
}
