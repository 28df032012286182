/*
 * Makes one ViewPager page for each key of maxDeviceCountMap, in insertion order. Each page shows
 * the type's name from langMap, the number of bound cameras of that type against its maximum, and
 * a buy button tied to the shared click listener. The setters only swap the data; because
 * getItemPosition returns POSITION_NONE, a notifyDataSetChanged after them rebuilds every page.
 */
package com.calverex.security.vas.setting.ipc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.calverex.security.vas.R
import com.calverex.security.vas.setting.ipc.business.bean.CameraBindBean

/**
 * A page per AI plan type of the home's service: its name, how many of its cameras are bound, and the buy button.
 */
class AIDetailPageAdapter(
    private val context: Context,
    private var maxDeviceCountMap: LinkedHashMap<String, Int>?,
    private var langMap: LinkedHashMap<String, String>?,
    private var deviceList: List<CameraBindBean>?
) : PagerAdapter() {
    private var onBuyClick: (() -> Unit)? = null

    fun getLangMap(): LinkedHashMap<String, String>? = langMap

    fun setLangMap(langMap: LinkedHashMap<String, String>?) {
        this.langMap = langMap
    }

    fun getMaxDeviceCountMap(): LinkedHashMap<String, Int>? = maxDeviceCountMap

    fun setMaxDeviceCountMap(maxDeviceCountMap: LinkedHashMap<String, Int>?) {
        this.maxDeviceCountMap = maxDeviceCountMap
    }

    fun setDeviceList(deviceList: List<CameraBindBean>?) {
        this.deviceList = deviceList
    }

    fun setOnBuyClickListener(listener: () -> Unit) {
        onBuyClick = listener
    }

    /**
     * No map means no pages; the page count follows the map's keys, not the camera list.
     */
    override fun getCount(): Int = maxDeviceCountMap?.size ?: 0

    /**
     * instantiateItem returns the page view itself as the key, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /**
     * POSITION_NONE makes the pager destroy and recreate its pages on every data change, which is
     * what puts new counts on screen.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(context).inflate(R.layout.vas_ai_detail_page, container, false)
        // elementAt walks the key set in order, and LinkedHashMap keeps insertion order, so
        // position n is the n-th key put in.
        val type = maxDeviceCountMap?.keys?.elementAt(position) ?: ""
        // Counts the bound cameras whose type equals this page's key; for example, keys A and B
        // with cameras of type A, A, B give 2 on page A and 1 on page B.
        val used = deviceList?.count { it.type == type } ?: 0
        // Falls back to the raw type when langMap has no name for it.
        page.findViewById<TextView>(R.id.vas_ai_plan_name).text = langMap?.get(type) ?: type
        page.findViewById<TextView>(R.id.vas_ai_plan_count).text =
            context.getString(R.string.vas_ai_plan_count, used, maxDeviceCountMap?.get(type) ?: 0)
        // The listener is read at click time, so setting it after the pages exist still takes
        // effect.
        page.findViewById<View>(R.id.vas_ai_plan_buy).setOnClickListener { onBuyClick?.invoke() }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
