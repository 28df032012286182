/*
 * Holds one page of a horizontal function list inside a room device card. Each bind installs a
 * horizontal LinearLayoutManager and passes the page's data to a DeviceFunctionDpDataItemAdapter
 * that is created on the first bind. A GestureDetector on the inner RecyclerView turns confirmed
 * single taps and long presses into the card's click and long-click callbacks, passing the
 * RecyclerView as the view. Because the touch listener returns false, the RecyclerView still
 * receives the events and keeps scrolling.
 */
package com.calverex.smart.rooms.devices

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.base.utils.ThingScreenUtils
import com.calverex.smart.device.list.api.ui.IDeviceListController
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.home.adv.logHomeRoom
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.home.adv.bean.ClientDpUiBeanPageBean
import com.calverex.smart.iternal.IRoomDevicesViewModel

class FunctionDpDataPagerViewHolder(
    private val rootView: View, deviceListController: IDeviceListController?,
    normalClickListener: (view: View) -> Unit, normalLongClickListener: (view: View) -> Boolean,
    private val parentPosition: Int, private val roomDeviceBean: RoomDeviceItemBean,
    viewModel: IRoomDevicesViewModel?
) :
    RecyclerView.ViewHolder(rootView) {
    private val deviceListController: IDeviceListController? = deviceListController
    private val normalClickListener: (view: View) -> Unit = normalClickListener
    private val normalLongClickListener: (view: View) -> Boolean = normalLongClickListener
    private val viewModel: IRoomDevicesViewModel? = viewModel
    private val functionRecyclerView: RecyclerView = rootView.findViewById(R.id.functions)
    var adapter: DeviceFunctionDpDataItemAdapter? = null

    init {
        logHome("FunctionDpDataPagerViewHolder")
        // onSingleTapConfirmed waits until a double tap is ruled out, so a tap triggers the click
        // callback only after that delay and not on touch up.
        val gestureDetector = GestureDetector(functionRecyclerView.context, object :
            GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent?) {
                super.onLongPress(e)
                logHome("FunctionDpDataPagerViewHolder gestureDetector setOnLongClickListener")
                normalLongClickListener(functionRecyclerView)
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                normalClickListener(functionRecyclerView)
                return true
            }
        })
        // Let the gestures reach the detector without consuming the touch events
        functionRecyclerView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
    }

    fun bind(
        bean: ClientDpUiBeanPageBean,
        editMode: Boolean
    ) {
        // Width is the screen width minus the r0 dimension, so a 1080px screen with an r0 of 32px
        // gives 1048. This value reaches the adapter only when the adapter is created.
        val viewWidth = ThingScreenUtils.getScreenWidth() -
                rootView.context.resources.getDimensionPixelSize(com.calverex.smart.base.R.dimen.r0)
        logHomeRoom("RoomPagerDeviceViewHolder :$viewWidth")
        // A new layout manager is set on every bind, even when the existing adapter is reused.
        functionRecyclerView.layoutManager =
            LinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter is built only once, so the width, controller, listeners, position and item
        // passed to its constructor stay fixed. Later binds reach it only through update with the
        // page, bean and editMode.
        if (adapter == null) {
            adapter = DeviceFunctionDpDataItemAdapter(
                LayoutInflater.from(rootView.context),
                editMode,
                viewWidth, deviceListController,
                normalClickListener, normalLongClickListener,
                parentPosition,
                roomDeviceBean,
                viewModel
            )
            functionRecyclerView.adapter = adapter

        }
        adapter?.update(bean.page, bean.bean, editMode)
    }
}
