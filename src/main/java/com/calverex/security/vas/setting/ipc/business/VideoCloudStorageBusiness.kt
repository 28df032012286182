/*
 * Builds the three AI camera service requests for a home and sends them through the inherited
 * async helpers. Every request carries API version 1.0 and the home id as its group id, both set
 * by params, and answers through the listener it is given.
 */
package com.calverex.security.vas.setting.ipc.business

import com.alibaba.fastjson.JSONArray
import com.calverex.security.vas.setting.ipc.business.bean.CameraNewBindBean
import com.calverex.security.vas.setting.ipc.business.bean.CloudBindServiceBean
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import java.util.ArrayList

/**
 * A home's AI camera service and the cameras bound to it, in the security cloud.
 */
class VideoCloudStorageBusiness : Business() {

    fun queryCloudBindService(homeId: Long, serviceType: Int, listener: ResultListener<CloudBindServiceBean>) {
        val params = params("thing.m.security.vas.ai.service.get", homeId).apply { putPostData("serviceType", serviceType) }
        asyncRequest(params, CloudBindServiceBean::class.java, listener)
    }

    fun queryCameraBindList(homeId: Long, serviceType: Int, uuids: List<String>, listener: ResultListener<ArrayList<CameraNewBindBean>>) {
        val params = params("thing.m.security.vas.ai.camera.bind.list", homeId).apply {
            putPostData("serviceType", serviceType)
            // The uuids are copied into a fastjson array, so they post as one JSON list.
            putPostData("uuids", JSONArray(uuids.toList<Any>()))
        }
        // The answer is parsed as a list of CameraNewBindBean.
        asyncArrayList(params, CameraNewBindBean::class.java, listener)
    }

    /** Binds (bind 1) or unbinds (bind 0) a camera to the home's AI service of the type. */
    fun bindCameraService(homeId: Long, type: String, uuid: String, bind: Int, listener: ResultListener<Boolean>) {
        val params = params("thing.m.security.vas.ai.camera.bind", homeId).apply {
            putPostData("type", type)
            putPostData("uuid", uuid)
            putPostData("bind", bind)
        }
        // The answer is read as a single boolean.
        asyncRequestBoolean(params, listener)
    }

    /**
     * The group id is the home id, so each request is scoped to that home.
     */
    private fun params(api: String, homeId: Long) = ApiParams(api, "1.0").apply { setGid(homeId) }
}
