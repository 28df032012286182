/*
 * Keeps the home's hosting switch, device counts and setting steps in long-lived LiveData, and
 * hands out one-shot LiveData for switch changes and document URLs. refresh loads the switch and
 * counts, while getSettingValues reloads the steps into the shared data on each call. A switch
 * change updates the shared state only after the cloud succeeds, so the shown state follows the
 * cloud. Every request reads the current home id when it is sent.
 */
package com.calverex.security.vas.setting.hosting.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.security.vas.base.Resource
import com.calverex.security.vas.base.util.ArmedHomeUtil
import com.calverex.security.vas.setting.alarm_platform.bean.McSettingValueBean
import com.calverex.security.vas.setting.hosting.camera.bean.HostingServiceBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * The current home's hosting switch, hosted device counts, setting steps and service documents.
 */
class HostingSettingViewModel : ViewModel() {
    private val business = HostingSettingBusiness()
    /**
     * Holds only confirmed states: nothing is set before the first answer, and a failed query
     * keeps the last value.
     */
    private val switchState = MutableLiveData<Boolean>()
    private val serviceInfo = MutableLiveData<Resource<HostingServiceBean>>()
    private val settingValues = MutableLiveData<Resource<McSettingValueBean>>()

    fun hostingSwitchState(): LiveData<Boolean> = switchState

    fun getHostingServiceInfo(): LiveData<Resource<HostingServiceBean>> = serviceInfo

    /** Loads the setting steps of the service type into the returned data. */
    fun getSettingValues(serviceType: Int): LiveData<Resource<McSettingValueBean>> {
        // Each call resets the shared data to loading and reuses it, so observers of an earlier
        // call also see this serviceType's result; when calls overlap, the later answer wins.
        settingValues.value = Resource.loading()
        business.querySettingValues(ArmedHomeUtil.getHomeId(), serviceType, listener(settingValues))
        return settingValues
    }

    fun refresh() {
        business.queryHostingSwitch(ArmedHomeUtil.getHomeId(), object : Business.ResultListener<Boolean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // A null answer counts as off.
                switchState.value = bizResult == true
            }

            // Failure is ignored: the switch keeps its last value and no error reaches the page.
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
            }
        })
        // Both queries are sent together and answer independently of each other.
        business.queryHostingServiceInfo(ArmedHomeUtil.getHomeId(), listener(serviceInfo))
    }

    /** Turns the switch from its current state; the state changes once the cloud agrees. */
    fun updateHostingSwitch(current: Boolean): LiveData<Resource<Boolean>> {
        // Each call gets its own result, which starts at loading so the caller sees that as soon
        // as it observes.
        val result = MutableLiveData<Resource<Boolean>>(Resource.loading())
        business.updateHostingSwitch(ArmedHomeUtil.getHomeId(), !current, object : Business.ResultListener<Boolean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // Example: current true sends enabled false and, on success, sets switchState to
                // false; the stored state is the requested one, not bizResult.
                switchState.value = !current
                result.value = Resource.success(bizResult)
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // switchState is left as it was, so the switch still matches the cloud.
                result.value = Resource.error(bizResponse?.errorCode, bizResponse?.errorMsg)
            }
        })
        return result
    }

    fun getPrivacyPolicyUrl(skillType: String): LiveData<Resource<String>> = documentUrl(skillType, "privacy")

    fun getServiceProtocolUrl(skillType: String): LiveData<Resource<String>> = documentUrl(skillType, "protocol")

    /**
     * A fresh LiveData for each call, so two documents can load at once without mixing.
     */
    private fun documentUrl(skillType: String, document: String): LiveData<Resource<String>> {
        val result = MutableLiveData<Resource<String>>(Resource.loading())
        business.queryDocumentUrl(ArmedHomeUtil.getHomeId(), skillType, document, listener(result))
        return result
    }

    override fun onCleared() {
        business.onDestroy()
    }

    /**
     * Success wraps the result; failure passes the response's error code and message, both null
     * when no response came.
     */
    private fun <T> listener(target: MutableLiveData<Resource<T>>) = object : Business.ResultListener<T> {
        override fun onSuccess(bizResponse: BusinessResponse?, bizResult: T, apiName: String?) {
            target.value = Resource.success(bizResult)
        }

        override fun onFailure(bizResponse: BusinessResponse?, bizResult: T, apiName: String?) {
            target.value = Resource.error(bizResponse?.errorCode, bizResponse?.errorMsg)
        }
    }
}
