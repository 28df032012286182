/*
 * Lists the current home's work orders by their "positionName" and shows them in a plain
 * ArrayAdapter; an order without that field shows as an empty row. The list is loaded once, in
 * onCreate, through MaintenanceBusiness. The failure branch does nothing, so an error leaves the
 * list empty. Rows have no click handling. start() opens the screen from another activity.
 * onDestroy passes teardown on to the business object.
 */
package com.calverex.security.vas.maintenance.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alibaba.fastjson.JSONObject
import com.calverex.security.vas.R
import com.calverex.security.vas.base.util.ArmedHomeUtil
import com.calverex.security.vas.maintenance.business.MaintenanceBusiness
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.stencil.base.activity.BaseActivity

/**
 * The current home's maintenance work orders.
 */
class MaintenanceActivity : BaseActivity() {
    private val business = MaintenanceBusiness()

    override fun getPageName(): String = MaintenanceActivity::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.maintenance_list_title)
        val list = ListView(this)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        setContentView(list)
        // The home id is read when the screen is created, and nothing here reloads the list
        // afterwards.
        business.queryWorkOrders(ArmedHomeUtil.getHomeId(), object : Business.ResultListener<ArrayList<JSONObject>> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<JSONObject>?, apiName: String?) {
                // Clearing before adding makes the reply replace the rows instead of appending to
                // them.
                adapter.clear()
                adapter.addAll(bizResult.orEmpty().map { it.getString("positionName") ?: "" })
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<JSONObject>?, apiName: String?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        business.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Activity) {
            context.startActivity(Intent(context, MaintenanceActivity::class.java))
        }
    }
}
