/*
 * Shows one text tab per room of the pager's RoomAdapter in a horizontally scrolling strip.
 * setViewPager links the two: notifyDataSetChanged on the adapter rebuilds the tabs, and a page
 * change marks the new tab. A tab tap jumps to its page without animation. initTabs adds the
 * strip, so the tabs are not shown until it has run.
 */
package com.calverex.smart.rooms.devices

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * The strip of room names over the room pager: a tap shows that room, and the strip follows the
 * pager's page and rooms.
 */
class RoomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val strip = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var pager: ViewPager2? = null

    fun initTabs() {
        isHorizontalScrollBarEnabled = false
        // Guarded so that repeated calls add the strip only once.
        if (strip.parent == null) addView(strip)
    }

    fun setViewPager(viewPager: ViewPager2) {
        pager = viewPager
        // Follows the adapter set at this moment, so the adapter must be on the pager before this
        // call.
        viewPager.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = refreshTabs()
        })
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = select(position)
        })
        // Builds the tabs at once for rooms that are already loaded.
        refreshTabs()
    }

    fun refreshTabs() {
        // Cleared before the pager check, so with no pager the strip stays empty.
        strip.removeAllViews()
        val viewPager = pager ?: return
        // An adapter other than RoomAdapter, or no rooms yet, leaves the strip empty.
        val rooms = (viewPager.adapter as? RoomAdapter)?.roomList().orEmpty()
        rooms.forEachIndexed { index, room ->
            strip.addView(TextView(context).apply {
                text = room.name
                gravity = Gravity.CENTER
                // 12 dp sideways and 6 dp vertically, converted to pixels: at density 2.0 that is
                // 24 px and 12 px.
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding / 2, padding, padding / 2)
                setOnClickListener { viewPager.setCurrentItem(index, false) }
            })
        }
        // Marks the current page's tab, since new tabs start unselected.
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i) as TextView
            // An out-of-range position leaves every tab unselected.
            tab.isSelected = i == position
            tab.setTypeface(null, if (i == position) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
