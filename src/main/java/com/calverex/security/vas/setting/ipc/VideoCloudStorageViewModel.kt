/*
 * Serves three cloud calls of the home's AI camera service to a page through LiveData: the service
 * itself, the bind state of a set of cameras, and binding one camera to a plan type. Each call
 * hands a listener to one VideoCloudStorageBusiness, and its answer sets the matching LiveData.
 * Both query failures share errorMsg, while bind failures go to bindErrorMsg, so the page can tell
 * a failed bind from a failed load. The business is torn down when the ViewModel is cleared.
 */
package com.calverex.security.vas.setting.ipc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.security.vas.setting.ipc.business.VideoCloudStorageBusiness
import com.calverex.security.vas.setting.ipc.business.bean.CameraNewBindBean
import com.calverex.security.vas.setting.ipc.business.bean.CloudBindServiceBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import java.util.ArrayList

/**
 * The home's AI camera service, which of its cameras are bound, and binding a camera to a plan type.
 */
class VideoCloudStorageViewModel : ViewModel() {
    /**
     * One request helper for every call, kept for the ViewModel's life and destroyed in onCleared.
     */
    private val business = VideoCloudStorageBusiness()
    private val errorMsg = MutableLiveData<String>()
    private val bindErrorMsg = MutableLiveData<String>()
    private val bindResult = MutableLiveData<Boolean>()
    /**
     * Holds null when a successful answer has no body.
     */
    private val cloudBindService = MutableLiveData<CloudBindServiceBean?>()
    private val cameraBindList = MutableLiveData<List<CameraNewBindBean>?>()

    fun getErrorMsg(): LiveData<String> = errorMsg

    fun getBindErrorMsg(): LiveData<String> = bindErrorMsg

    fun getBindResult(): LiveData<Boolean> = bindResult

    fun getCloudBindService(): LiveData<CloudBindServiceBean?> = cloudBindService

    fun getCameraBindList(): LiveData<List<CameraNewBindBean>?> = cameraBindList

    fun queryCloudBindService(homeId: Long, serviceType: Int) {
        business.queryCloudBindService(homeId, serviceType, object : Business.ResultListener<CloudBindServiceBean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: CloudBindServiceBean?, apiName: String?) {
                cloudBindService.value = bizResult
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: CloudBindServiceBean?, apiName: String?) {
                // The message may be null when there is no response.
                errorMsg.value = bizResponse?.errorMsg
            }
        })
    }

    /**
     * The answer replaces cameraBindList as a whole rather than merging into it.
     */
    fun queryCameraBindList(homeId: Long, serviceType: Int, uuids: List<String>) {
        business.queryCameraBindList(homeId, serviceType, uuids, object : Business.ResultListener<ArrayList<CameraNewBindBean>> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<CameraNewBindBean>?, apiName: String?) {
                cameraBindList.value = bizResult
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<CameraNewBindBean>?, apiName: String?) {
                errorMsg.value = bizResponse?.errorMsg
            }
        })
    }

    fun bindCameraService(homeId: Long, type: String, uuid: String, bind: Int) {
        business.bindCameraService(homeId, type, uuid, bind, object : Business.ResultListener<Boolean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // A null result counts as false, so observers of a success get a plain boolean.
                bindResult.value = bizResult == true
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // Kept apart from errorMsg so a bind error is not shown as a load error.
                bindErrorMsg.value = bizResponse?.errorMsg
            }
        })
    }

    /**
     * Tears down the shared business when the page's ViewModel goes away.
     */
    override fun onCleared() {
        business.onDestroy()
    }
}
