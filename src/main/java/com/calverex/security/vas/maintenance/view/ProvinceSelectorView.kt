/*
 * Lists one country's top-level areas in a ListView. It loads them once, at construction, for the
 * countryCode passed in. A tap hands onFinish a list holding just the tapped area, the same list
 * type LocationSelectorView delivers. A null or empty countryCode loads nothing, and a failed
 * query also leaves the list empty.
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
 * Lists the regions of a country; picking one finishes with it.
 */
class ProvinceSelectorView(context: Context, countryCode: String?) : ListView(context) {
    private val areas = ArrayList<AreaBean>()
    private val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
    private var onFinish: ((List<AreaBean?>) -> Unit)? = null

    init {
        setAdapter(adapter)
        setOnItemClickListener { _, _, position, _ ->
            onFinish?.invoke(listOf(areas[position]))
        }
        if (!countryCode.isNullOrEmpty()) {
            // A new LocationBusiness is made for this single query and is not kept.
            LocationBusiness().queryAreas(countryCode, "", object : Business.ResultListener<AreaBean> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: AreaBean?, apiName: String?) {
                    areas.clear()
                    areas.addAll(bizResult?.areaList.orEmpty())
                    adapter.clear()
                    adapter.addAll(areas.map { it.areaName ?: "" })
                }

                override fun onFailure(bizResponse: BusinessResponse?, bizResult: AreaBean?, apiName: String?) {
                }
            })
        }
    }

    fun setOnFinishCallback(callback: (List<AreaBean?>) -> Unit) {
        onFinish = callback
    }
}
