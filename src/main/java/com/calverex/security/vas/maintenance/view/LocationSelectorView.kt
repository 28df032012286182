/*
 * Walks the "CN" region tree in a single ListView. It first loads the top-level areas. Each tap
 * records the tapped area at the depth on screen and loads that area's children. onFinish gets the
 * picked path once three levels are picked, or earlier when a picked area has no children, so the
 * callback receives one to three areas. requestedCode makes sure only the newest request's answer
 * is shown. shownLevel is the depth of the list currently on screen, and it decides how much of
 * picked a tap keeps.
 */
package com.calverex.security.vas.maintenance.view

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import com.calverex.security.vas.setting.hosting.business.LocationBusiness
import com.calverex.security.vas.setting.hosting.business.bean.AreaBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * Picks a province, then its city, then its district; finishes with the picked ones, or earlier
 * when a region has none under it.
 */
class LocationSelectorView(context: Context) : ListView(context) {
    private val business = LocationBusiness()
    private val areas = ArrayList<AreaBean>()
    private val picked = ArrayList<AreaBean?>()
    private val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
    private var onFinish: ((List<AreaBean?>) -> Unit)? = null
    private var shownLevel = 0
    private var requestedCode: String? = null

    init {
        setAdapter(adapter)
        setOnItemClickListener { _, _, position, _ ->
            val area = areas[position]
            // This drops picks deeper than the list on screen. Suppose province A is tapped and
            // then province B before A's cities arrive. shownLevel is still 0, so picked goes from
            // [A] to [B].
            while (picked.size > shownLevel) picked.removeAt(picked.size - 1)
            picked.add(area)
            if (picked.size >= LEVELS) {
                // The callback receives the live picked list, not a copy.
                onFinish?.invoke(picked)
            } else {
                load(area.areaCode ?: "")
            }
        }
        load("")
    }

    private fun load(parentCode: String) {
        requestedCode = parentCode
        business.queryAreas(COUNTRY, parentCode, object : Business.ResultListener<AreaBean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: AreaBean?, apiName: String?) {
                // An answer is ignored unless its parent is the newest request; for example, A's
                // cities arriving after B was tapped are dropped.
                if (parentCode != requestedCode) return
                val children = bizResult?.areaList.orEmpty()
                // A picked area with no children ends the walk early; for example, a city without
                // districts yields two areas. An empty top level, with nothing picked, shows
                // nothing and does not finish.
                if (children.isEmpty() && picked.isNotEmpty()) {
                    onFinish?.invoke(picked)
                    return
                }
                // shownLevel changes only when a new list actually replaces the old one.
                shownLevel = picked.size
                areas.clear()
                areas.addAll(children)
                adapter.clear()
                adapter.addAll(areas.map { it.areaName ?: "" })
            }

            // On failure the previous list stays up and can still be tapped.
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: AreaBean?, apiName: String?) {
            }
        })
    }

    fun setOnFinishCallback(callback: (List<AreaBean?>) -> Unit) {
        onFinish = callback
    }

    companion object {
        private const val COUNTRY = "CN"
        private const val LEVELS = 3
    }
}
