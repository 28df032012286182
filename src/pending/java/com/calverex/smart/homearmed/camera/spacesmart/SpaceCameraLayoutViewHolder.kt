/*
 * Binds one room-page card holding a grid of camera previews, and stops or redraws those previews
 * as the room page and the host activity change state. At construction the holder subscribes to
 * the room tab-change and refresh events through the home common logic service. It also subscribes
 * to the activity lifecycle when the context is a LifecycleOwner, and onDestroy drops both
 * subscriptions. bind sizes the grid and hands it the device list. Opening a device panel records
 * selectedCamera, which the next stopAllPreview call passes to the adapter as the excluded bean
 * and then clears.
 */
package com.calverex.smart.homearmed.camera.spacesmart

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.security.armed.util.ServiceDelegate
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.camera.utils.chaos.DensityUtil
import com.calverex.smart.homearmed.base.util.ArmedHomeUtil
import com.calverex.smart.homearmed.camera.proxy.widget.HomeCameraView
import com.calverex.smart.homearmed.camera.spacesmart.adapter.SpaceSmartCameraMultiListAdapter
import com.calverex.smart.homearmed.camera.spacesmart.bean.MultiCameraBean
import com.calverex.smart.homearmed.camera.spacesmart.listener.OnCameraItemListener
import com.calverex.smart.homearmed.camera.spacesmart.ui.GridRecyclerView
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.ipc.panel.api.AbsCameraBizService
import com.calverex.smart.ipc.panel.api.AbsCameraFloatWindowService
import com.calverex.smart.security.camera.R
import com.calverex.smart.space.api.listener.IItemViewVisibleListener

class SpaceCameraLayoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    IItemViewVisibleListener, DefaultLifecycleObserver {

    private var viewFilter: ((View) -> Boolean)? = null
    private val gridRecyclerView: GridRecyclerView = itemView.findViewById(R.id.H)
    private var uiModel: SpaceCameraLayoutUIModel? = null

    private var selectedCamera: MultiCameraBean? = null

    private val absCameraBizDelegate: ServiceDelegate<AbsCameraBizService> =
        ServiceDelegate<AbsCameraBizService>(AbsCameraBizService::class.java.name)
    private val cameraFloatWindowDelegate: ServiceDelegate<AbsCameraFloatWindowService> =
        ServiceDelegate<AbsCameraFloatWindowService>(AbsCameraFloatWindowService::class.java.name)
    private val homeCommonLogicDelegate: ServiceDelegate<AbsHomeCommonLogicService> =
        ServiceDelegate<AbsHomeCommonLogicService>(AbsHomeCommonLogicService::class.java.name)

    private val absCameraBizService: AbsCameraBizService? by absCameraBizDelegate
    private val cameraFloatWindowService: AbsCameraFloatWindowService? by cameraFloatWindowDelegate
    private val homeCommonLogicService: AbsHomeCommonLogicService? by homeCommonLogicDelegate

    // 监听房间页Tab切换
    private val tabChangeObserver = Observer<Bundle> { bundle ->
        val isEnter = bundle.getBoolean("isEnter")
        L.i(TAG, "room_page_tab_change isEnter $isEnter")
        // Leaving the tab stops previews with selectedCamera as the excluded bean, while
        // re-entering only redraws the existing adapter.
        if (!isEnter) stopAllPreview(selectedCamera) else refreshAdapter()
    }

    // 监听房间页刷新
    private val refreshObserver = Observer<Bundle> { bundle ->
        val isPullRefresh = bundle.getBoolean("isPullRefresh")
        val roomId = bundle.getLong("roomId")
        L.i(TAG, "room_page_refresh_event isPullRefresh $isPullRefresh roomId $roomId")
        // Every refresh event stops previews, whichever room it names. The grid is redrawn only
        // when the event's roomId equals the bound model's, so an unbound model or null extData
        // never triggers a redraw.
        stopAllPreview(selectedCamera) // 刷新时停止预览
        if (uiModel?.extData?.roomId == roomId) refreshAdapter()
    }

    /**
     * Both observers use observeEventForever, so they stay attached until onDestroy removes them.
     * If the delegate yields a null service, neither is registered.
     */
    init {
        // 注册房间页事件
        homeCommonLogicService?.observeEventForever("room_page_tab_change", true, tabChangeObserver)
        homeCommonLogicService?.observeEventForever("room_page_refresh_event", true, refreshObserver)

        // 注册Activity生命周期
        if (itemView.context is LifecycleOwner) (itemView.context as LifecycleOwner).lifecycle.addObserver(
            this
        )
    }

    fun bind(uiModel: SpaceCameraLayoutUIModel) {
        this.uiModel = uiModel
        uiModel.extData?.deviceList?.let {
            L.i(TAG, "bind cameraViewPager.adapter != null:${gridRecyclerView.adapter != null}")
            adjustLayoutSize()
            // Devices reach the grid only when it already carries a
            // SpaceSmartCameraMultiListAdapter. Otherwise, or when deviceList is null, bind just
            // stores the model (and resizes when the list exists).
            if (gridRecyclerView.adapter != null && gridRecyclerView.adapter is SpaceSmartCameraMultiListAdapter) {
                gridRecyclerView.setCameraList(
                    it,
                    1,
                    0,
                    object : OnCameraItemListener {
                        override fun isPanelEnabled(): Boolean {
                            return true
                        }

                        override fun onCameraViewClick(
                            cameraView: HomeCameraView?,
                            screen: Int,
                            position: Int
                        ) {
                        }

                        override fun onCameraItemLongClick(multiCamera: MultiCameraBean?) {

                        }

                        // Closes any floating window and remembers the camera as the bean to
                        // exclude on the next stop. It then marks the camera as not playing and
                        // opens its device panel. The item view's context is cast to Activity for
                        // this.
                        override fun onEnterPanel(multiCamera: MultiCameraBean?) {
                            // 关闭可能打开的小窗
                            cameraFloatWindowService?.closeFloatWindow()
                            selectedCamera = multiCamera
                            multiCamera?.setPlayStatus("onEnterPanel", false)
                            multiCamera?.deviceBean?.let {
                                ArmedHomeUtil.openDevicePanel(
                                    itemView.context as Activity,
                                    it
                                )
                            }
                        }
                    })
            }
        }
    }

    /**
     * 按宽高比 16:9 调整布局的高度
     */
    fun adjustLayoutSize() {
        // Example: on a 1080 px wide screen with a 48 px dimension, the width is 1032 and the
        // height is 1032*9/16 = 580 after integer division. On a pad the width is first halved to
        // 516 and written to the item view, giving a height of 290.
        val screenWidth = DensityUtil.getScreenSize(itemView.context)[0]
        var width = screenWidth - itemView.context.getResources()
            .getDimensionPixelSize(R.dimen.e)
        if (ThingPadUtil.isPad()) {
            width /= 2
            itemView.layoutParams.width = width
        }

        val expectHeight = width * 9 / 16
        gridRecyclerView.setItemSize(width, expectHeight)
    }

    /**
     * Removing both event observers and this lifecycle observer stops event delivery to this
     * holder once its owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        homeCommonLogicService?.removeObserver("room_page_tab_change", tabChangeObserver)
        homeCommonLogicService?.removeObserver("room_page_refresh_event", refreshObserver)
        if (itemView.context is LifecycleOwner) {
            val lifecycleOwner = itemView.context as LifecycleOwner
            L.i(TAG, "-onDestroy")
            lifecycleOwner.lifecycle.removeObserver(this)
        }
    }

    override fun onItemViewVisible(visible: Boolean) {
        L.i(TAG, "onItemViewVisible viaible $visible")
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        L.i(TAG, "-onPause")
        // Pausing the host stops previews by the same path as leaving the tab.
        stopAllPreview(selectedCamera)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        L.i(TAG, "-onResume")
        // Resume only redraws, and it does nothing unless the grid holds the multi-list adapter.
        refreshAdapter()
    }

    private fun stopAllPreview(excludeCameraBean: MultiCameraBean?) {
        L.i(TAG, "stopAllPreview")
        val adapter = gridRecyclerView.adapter
        if (adapter is SpaceSmartCameraMultiListAdapter) {
            adapter.stopAllPreview(excludeCameraBean)
        }
        // selectedCamera is cleared even when no matching adapter exists, so a remembered camera
        // is excluded from at most one stop call.
        selectedCamera = null
    }

    companion object {
        private const val TAG = "SpaceCameraItemViewController"
    }

    fun setViewFilter(viewFilter: ((View) -> Boolean)?) {
        // Replaces any earlier filter, and passing null clears it.
        this.viewFilter = viewFilter
    }
    
    fun refreshAdapter() {
        if (gridRecyclerView.adapter is SpaceSmartCameraMultiListAdapter) {
            gridRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

}
