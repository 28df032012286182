/*
 * Adds four work-order calls to Business. Each builds version "1.0" ApiParams with the home id set
 * through setGid and hands the listener to an inherited async helper. The image upload sends the
 * image string and expects a String back. Order creation sends the body converted by fastjson and
 * expects a Boolean. The work-order and emergency-contact lists both come back as ArrayList of
 * JSONObject. The screens and the view model here each own one instance and call onDestroy on it
 * when they end.
 */
package com.calverex.security.vas.maintenance.business

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.security.vas.maintenance.repository.bean.WorkOrderRequestBody
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class MaintenanceBusiness : Business() {

    fun uploadImage(homeId: Long, image: String, listener: ResultListener<String>) {
        val params = ApiParams("thing.m.security.workorder.image.upload", "1.0")
        params.setGid(homeId)
        params.putPostData("image", image)
        asyncRequest(params, String::class.java, listener)
    }

    fun createWorkOrder(homeId: Long, body: WorkOrderRequestBody, listener: ResultListener<Boolean>) {
        val params = ApiParams("thing.m.security.workorder.create", "1.0")
        params.setGid(homeId)
        // Whatever images the body holds at this moment is what gets sent;
        // MaintenanceCreateVM.submit fills it just before calling.
        params.putPostData("workOrder", JSON.toJSON(body))
        asyncRequestBoolean(params, listener)
    }

    fun queryWorkOrders(homeId: Long, listener: ResultListener<ArrayList<JSONObject>>) {
        val params = ApiParams("thing.m.security.workorder.list", "1.0")
        params.setGid(homeId)
        asyncArrayList(params, JSONObject::class.java, listener)
    }

    fun queryContacts(homeId: Long, listener: ResultListener<ArrayList<JSONObject>>) {
        val params = ApiParams("thing.m.security.emergency.contact.list", "1.0")
        params.setGid(homeId)
        asyncArrayList(params, JSONObject::class.java, listener)
    }
}
