/*
 * Fetches the current home's value-added service config from the cloud and splits it into LiveData
 * for service type, hosting, monitoring id and monitoring status. Each refreshServiceConfig call
 * sends one request with the home id, which is 0 when no family service or current home is found.
 * Success and failure both overwrite all four values, and a failure also posts the error message
 * as a toast. The request helper is destroyed when the model is cleared.
 */
package com.calverex.security.armed.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService

/**
 * The home's value-added services as the cloud reports them: hosting and monitoring status, the
 * service type and the monitoring id. Until the cloud says a service is enabled, it reads as not
 * enabled.
 */
class ServiceConfigViewModel : ViewModel() {
    private val business = Business()
    private val hostingStatus = MutableLiveData<Boolean?>()
    private val serviceType = MutableLiveData<String>()
    private val monitoringId = MutableLiveData<String>()
    private val monitoringStatus = MutableLiveData<Boolean?>()
    private val toastMessage = MutableLiveData<String?>()

    fun getHostingStatus(): LiveData<Boolean?> = hostingStatus

    fun getServiceType(): LiveData<String> = serviceType

    fun getMonitoringId(): LiveData<String> = monitoringId

    fun getMonitoringStatus(): LiveData<Boolean?> = monitoringStatus

    fun getToastMessage(): LiveData<String?> = toastMessage

    fun refreshServiceConfig() {
        val familyService = MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?
        val params = ApiParams("thing.m.security.vas.service.config.get", "1.0")
        params.setGid(familyService?.currentHomeId ?: 0L)
        business.asyncRequest(params, object : Business.ResultListener<JSONObject> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                // A null result is read as an empty object, so a success with no body gives an
                // empty type and id, hosting false and monitoring null.
                val config = bizResult ?: JSONObject()
                serviceType.value = config.getString("serviceType") ?: ""
                hostingStatus.value = config.getBooleanValue("hostingEnabled")
                monitoringId.value = config.getString("monitoringId") ?: ""
                // Monitoring stays three-valued: null when the key is absent, otherwise its
                // boolean, so the page can tell unknown apart from off.
                monitoringStatus.value = if (config.containsKey("monitoringEnabled")) config.getBooleanValue("monitoringEnabled") else null
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                serviceType.value = ""
                hostingStatus.value = false
                monitoringId.value = ""
                monitoringStatus.value = null
                // The toast value is null when the failure carries no response.
                toastMessage.value = bizResponse?.errorMsg
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        business.onDestroy()
    }
}
