/*
 * Shows a two-column grid of devices passed in through fragment arguments, or an empty-state
 * layout when there are none. newInstance stores the list under the "devices" key, and
 * onCreateView reads it back. It then wraps each device with toDeviceSelections and passes the
 * wrapped list and the listener to DeviceAdapter. After every layout pass, the enclosing
 * fragment's ViewPager2 is resized to the screen height minus 44dp.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice

/**
 * Device List Fragment
 *
 */
class DeviceListFragment : Fragment() {
    companion object {
        /**
         * New Instance
         */
        fun newInstance(devices: List<AiHomeDevice>) = DeviceListFragment().apply {
            arguments = Bundle().apply {
                // The list is copied into an ArrayList so the bundle holds a Serializable list,
                // whatever List implementation the caller passed.
                putSerializable("devices", ArrayList(devices))
            }
        }

        private fun adjustPagerHeight(frag: DeviceListFragment, recyclerView: RecyclerView) {
            // Nothing happens if there is no parent fragment, its view does not exist yet, or the
            // grid has not been measured.
            val pager = frag.parentFragment?.view?.findViewById<ViewPager2>(R.id.view_pager)
            if (pager != null && recyclerView.measuredHeight > 0) {
                val totalHeight = Resources.getSystem().displayMetrics.heightPixels
                // The grid's own size is ignored: on a 2400px screen at density 3, 44dp is 132px,
                // so the pager becomes 2268px tall.
                val paddingPx = (44 * Resources.getSystem().displayMetrics.density).toInt()
                val lp = pager.layoutParams
                lp.height = totalHeight - paddingPx
                pager.layoutParams = lp
            }
        }

    }

    /**
     * This is read only once, when onCreateView builds the adapter, so it must be set before the
     * view is created.
     */
    private var selectedDeviceListener: SelectedDeviceListener? = null

    /**
     * Set Selected Device Listener
     */
    fun setSelectedDeviceListener(listener: SelectedDeviceListener) {
        this.selectedDeviceListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A missing argument, or a value that is not a List, yields an empty list and so the empty
        // layout below.
        val devices =
            (arguments?.getSerializable("devices") as? List<AiHomeDevice>)
                ?: emptyList()

        if (devices.isEmpty()) {
            return inflater.inflate(R.layout.layout_device_list_empty, container, false)
        }

        val recyclerView = RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val spacing = 12.dpToPx()
                private val sidePadding = 16.dpToPx()

                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    // With two columns, even positions fall in column 0 and odd ones in column 1,
                    // so position 3 gets 6dp on the left and 16dp on the right.
                    val column = parent.getChildAdapterPosition(view) % 2

                    // Every cell gets 12dp above and none below, so rows are separated only by top
                    // spacing.
                    outRect.top = spacing
                    outRect.bottom = 0

                    outRect.left = if (column == 0) sidePadding else spacing / 2
                    outRect.right = if (column == 1) sidePadding else spacing / 2
                }
            })
            adapter = DeviceAdapter(toDeviceSelections(devices), selectedDeviceListener)
        }

        // This listener stays attached and runs after every global layout, re-applying the pager
        // height each time.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            adjustPagerHeight(this, recyclerView)
        }

        return recyclerView
    }

    /**
     * Uses the system display density and truncates, so 12dp at density 2.625 becomes 31px.
     */
    private fun Int.dpToPx(): Int {
        val display = Resources.getSystem().displayMetrics
        return (this * display.density).toInt()
    }
}
