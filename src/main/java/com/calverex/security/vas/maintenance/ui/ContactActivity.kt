/*
 * Lists the current home's emergency contacts and returns the one tapped. start() launches the
 * screen for a result. A tap sets RESULT_OK with "name", "phone" and "areaCode" extras and then
 * finishes. The contacts list and the adapter rows are filled together from one query, so row i
 * always shows contacts[i]. A failed query leaves the list empty. Leaving without a tap sets no OK
 * result.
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
 * Picks one of the home's emergency contacts: answers its name, phone and area code.
 */
class ContactActivity : BaseActivity() {
    private val business = MaintenanceBusiness()
    private val contacts = ArrayList<JSONObject>()

    override fun getPageName(): String = ContactActivity::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.maintenance_pick_contact)
        val list = ListView(this)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val contact = contacts[position]
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("name", name(contact))
                .putExtra("phone", contact.getString("phone"))
                .putExtra("areaCode", contact.getString("areaCode")))
            finish()
        }
        setContentView(list)
        business.queryContacts(ArmedHomeUtil.getHomeId(), object : Business.ResultListener<ArrayList<JSONObject>> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<JSONObject>?, apiName: String?) {
                // The contacts are replaced rather than appended, which keeps contacts and the
                // adapter rows the same length.
                contacts.clear()
                contacts.addAll(bizResult.orEmpty())
                adapter.clear()
                // Each row shows the name, a space and the phone; a missing phone leaves only a
                // trailing space after the name.
                adapter.addAll(contacts.map { name(it) + " " + (it.getString("phone") ?: "") })
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<JSONObject>?, apiName: String?) {
            }
        })
    }

    /**
     * Null parts are skipped before joining, so a contact with only a first name has no stray
     * space, and a contact with neither name gives an empty string.
     */
    private fun name(contact: JSONObject) =
        listOfNotNull(contact.getString("firstName"), contact.getString("lastName")).joinToString(" ")

    override fun onDestroy() {
        super.onDestroy()
        // Passes the screen's teardown on to the business object that made the query.
        business.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Activity, requestCode: Int) {
            // The caller receives the pick in onActivityResult under this same requestCode.
            context.startActivityForResult(Intent(context, ContactActivity::class.java), requestCode)
        }
    }
}
