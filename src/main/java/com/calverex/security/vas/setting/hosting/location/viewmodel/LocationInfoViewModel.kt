/*
 * Wraps each LocationBusiness call in a liveData builder, so each call returns a fresh LiveData
 * that emits loading and then the request's Resource. request turns the listener callback into a
 * suspension, so the builder waits for the answer. The request starts only when the LiveData gets
 * an active observer.
 */
package com.calverex.security.vas.setting.hosting.location.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.calverex.security.vas.base.Resource
import com.calverex.security.vas.base.util.ArmedHomeUtil
import com.calverex.security.vas.setting.hosting.business.LocationBusiness
import com.calverex.security.vas.setting.hosting.business.bean.AreaBean
import com.calverex.security.vas.setting.hosting.business.bean.LocationInfoBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Loads and saves the current home's hosting location, and the regions of a country.
 */
class LocationInfoViewModel : ViewModel() {
    private val business = LocationBusiness()

    fun loadLocationInfo(): LiveData<Resource<LocationInfoBean>> = liveData {
        emit(Resource.loading())
        // The home id is read when the builder runs, which is when the LiveData is observed, not
        // when this method is called.
        emit(request { business.queryLocationInfo(ArmedHomeUtil.getHomeId(), it) })
    }

    fun updateLocationInfo(bean: LocationInfoBean): LiveData<Resource<Boolean>> = liveData {
        emit(Resource.loading())
        emit(request { business.updateLocationInfo(ArmedHomeUtil.getHomeId(), bean, it) })
    }

    /**
     * With showLoading false the loading state is skipped, so observers get only the final answer.
     */
    fun loadAreas(countryCode: String, parentCode: String, showLoading: Boolean): LiveData<Resource<AreaBean>> = liveData {
        if (showLoading) {
            emit(Resource.loading())
        }
        emit(request { business.queryAreas(countryCode, parentCode, it) })
    }

    override fun onCleared() {
        business.onDestroy()
    }

    /**
     * Resumes exactly once, with success or error; the error carries the response's code and
     * message, both null when there is no response.
     */
    private suspend fun <T> request(send: (Business.ResultListener<T>) -> Unit): Resource<T> =
        suspendCancellableCoroutine { continuation ->
            send(object : Business.ResultListener<T> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: T, apiName: String?) {
                    continuation.resume(Resource.success(bizResult))
                }

                override fun onFailure(bizResponse: BusinessResponse?, bizResult: T, apiName: String?) {
                    continuation.resume(Resource.error(bizResponse?.errorCode, bizResponse?.errorMsg))
                }
            })
        }
}
