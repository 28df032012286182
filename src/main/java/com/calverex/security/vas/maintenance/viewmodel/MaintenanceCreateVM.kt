/*
 * Holds the state of the work-order form for the current home. uploadImage sends each picked image
 * at once and records the server's answer in uploadedImages, keyed by the local image string.
 * submit copies those answers, in insertion order, into the body's images and then creates the
 * order. Results go out through LiveData. isLoading is true while a request runs. uploadResult and
 * submitResult each carry a MaintenanceResult, which the screen unpacks with handle. removeImage
 * looks up its entry in imageList, so it must be called before that entry is removed from
 * imageList.
 */
package com.calverex.security.vas.maintenance.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.security.vas.base.util.ArmedHomeUtil
import com.calverex.security.vas.maintenance.business.MaintenanceBusiness
import com.calverex.security.vas.maintenance.repository.bean.WorkOrderRequestBody
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.sdk.ThingHomeSdk

/**
 * The work order being written: its pictures (uploaded as they are added), device, region and
 * phone country code; submitting sends it for the current home.
 */
class MaintenanceCreateVM : ViewModel() {
    private val business = MaintenanceBusiness()
    /**
     * A LinkedHashMap keeps the upload order. Uploading the same image string again replaces its
     * value without moving it.
     */
    private val uploadedImages = LinkedHashMap<String, String>()

    val imageList = ArrayList<String>()
    var deviceId: String? = null
    /**
     * Three slots, filled from the up to three levels of a picked region.
     */
    val addressParts = arrayOfNulls<String>(3)
    /**
     * Uses the signed-in user's phone code; when the user or the code is missing or empty, it
     * falls back to "86".
     */
    var countryCode: String = ThingHomeSdk.getUserInstance().user?.phoneCode?.takeIf { it.isNotEmpty() } ?: "86"
        private set

    val uploadResult = MutableLiveData<MaintenanceResult<String>>()
    val isLoading = MutableLiveData<Boolean>()
    val submitResult = MutableLiveData<MaintenanceResult<Boolean>>()

    fun setCountryCode(code: String) {
        countryCode = code
    }

    fun setCities(cities: List<String?>) {
        for (i in addressParts.indices) {
            // A list of two leaves the third slot null, and entries past the third are ignored.
            addressParts[i] = cities.getOrNull(i)
        }
    }

    fun removeImage(position: Int) {
        // A position outside imageList, or an image that never finished uploading, changes
        // nothing.
        imageList.getOrNull(position)?.let { uploadedImages.remove(it) }
    }

    fun uploadImage(context: Context, image: String) {
        isLoading.value = true
        business.uploadImage(ArmedHomeUtil.getHomeId(), image, object : Business.ResultListener<String> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                isLoading.value = false
                // A null answer stores the local image string itself.
                uploadedImages[image] = bizResult ?: image
                uploadResult.value = MaintenanceResult(image, true, null, null)
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
                isLoading.value = false
                uploadResult.value = MaintenanceResult(image, false, bizResponse?.errorCode, bizResponse?.errorMsg)
            }
        })
    }

    fun submit(body: WorkOrderRequestBody) {
        // Only images whose upload succeeded are sent, because failed uploads never enter the map.
        body.images = uploadedImages.values.toList()
        isLoading.value = true
        business.createWorkOrder(ArmedHomeUtil.getHomeId(), body, object : Business.ResultListener<Boolean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                isLoading.value = false
                // isSuccess only means the call succeeded; the server's Boolean is in data and may
                // be false or null.
                submitResult.value = MaintenanceResult(bizResult, true, null, null)
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                isLoading.value = false
                submitResult.value = MaintenanceResult(null, false, bizResponse?.errorCode, bizResponse?.errorMsg)
            }
        })
    }

    override fun onCleared() {
        // Passes the view model's teardown on to the business object used for its requests.
        business.onDestroy()
    }
}

/** The outcome of a request: its data, or the error code and message. */
class MaintenanceResult<T>(val data: T?, val isSuccess: Boolean, val code: String?, val message: String?) {
    /**
     * Calls exactly one of the two lambdas: failure with the code and the message, or success with
     * the data.
     */
    fun handle(failure: (String?, String?) -> Unit, success: (T?) -> Unit) {
        if (isSuccess) success(data) else failure(code, message)
    }
}
