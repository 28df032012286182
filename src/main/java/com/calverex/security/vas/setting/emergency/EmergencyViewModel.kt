/*
 * Runs the three contact requests for the current home and reports each through its own LiveData
 * as a Resource: loading is set before the request, then success or error when the listener
 * answers. Save and update use the same cloud call, but update passes edit as true and writes to a
 * separate LiveData, so a page can observe them apart. The home id is read at each call, not fixed
 * at creation.
 */
package com.calverex.security.vas.setting.emergency

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.security.vas.base.Resource
import com.calverex.security.vas.base.util.ArmedHomeUtil
import com.calverex.security.vas.setting.emergency.bean.EmergencyBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * Saves, updates and deletes the current home's emergency contacts.
 */
class EmergencyViewModel : ViewModel() {
    private val business = EmergencyBusiness()
    private val saveLiveData = MutableLiveData<Resource<EmergencyBean>>()
    private val updateLiveData = MutableLiveData<Resource<EmergencyBean>>()
    private val deleteLiveData = MutableLiveData<Resource<Boolean>>()

    fun saveLiveData(): LiveData<Resource<EmergencyBean>> = saveLiveData

    fun updateLiveData(): LiveData<Resource<EmergencyBean>> = updateLiveData

    fun deleteLiveData(): LiveData<Resource<Boolean>> = deleteLiveData

    fun saveEmergencyContact(bean: EmergencyBean, edit: Boolean) {
        // Set before sending so an observer sees loading first; each new call replaces the
        // previous outcome.
        saveLiveData.value = Resource.loading()
        business.saveEmergencyContact(ArmedHomeUtil.getHomeId(), bean, edit, listener(saveLiveData))
    }

    fun updateEmergencyContact(bean: EmergencyBean) {
        updateLiveData.value = Resource.loading()
        business.saveEmergencyContact(ArmedHomeUtil.getHomeId(), bean, true, listener(updateLiveData))
    }

    fun deleteEmergencyContacts(ids: ArrayList<Long>) {
        deleteLiveData.value = Resource.loading()
        business.deleteEmergencyContacts(ArmedHomeUtil.getHomeId(), ids, listener(deleteLiveData))
    }

    override fun onCleared() {
        // Hands cleanup to the Business when the view model goes away.
        business.onDestroy()
    }

    /**
     * One listener factory serves all three requests. Success wraps the result; failure passes the
     * response's error code and message, both null when no response came.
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
