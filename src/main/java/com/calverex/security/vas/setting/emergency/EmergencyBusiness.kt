/*
 * Builds the emergency contact save and delete requests. params tags each one with the home id,
 * and each goes through the inherited asynchronous call whose answer reaches the listener.
 */
package com.calverex.security.vas.setting.emergency

import com.alibaba.fastjson.JSON
import com.calverex.security.vas.setting.emergency.bean.EmergencyBean
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

/**
 * The hosted home's emergency contacts in the security cloud.
 */
class EmergencyBusiness : Business() {

    fun saveEmergencyContact(homeId: Long, bean: EmergencyBean, edit: Boolean, listener: ResultListener<EmergencyBean>) {
        val params = params("thing.m.security.emergency.contact.save", homeId)
        // The bean is converted with fastjson into a JSON object under contact, and edit is sent
        // alongside as its own field.
        params.putPostData("contact", JSON.toJSON(bean))
        params.putPostData("edit", edit)
        asyncRequest(params, EmergencyBean::class.java, listener)
    }

    fun deleteEmergencyContacts(homeId: Long, ids: List<Long>, listener: ResultListener<Boolean>) {
        val params = params("thing.m.security.emergency.contact.delete", homeId)
        // Deletes several contacts in one request; the listener gets a boolean answer.
        params.putPostData("ids", ids)
        asyncRequestBoolean(params, listener)
    }

    private fun params(api: String, homeId: Long) = ApiParams(api, "1.0").apply { setGid(homeId) }
}
