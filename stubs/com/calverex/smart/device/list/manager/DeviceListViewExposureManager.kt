// Stand-in for the device list kit's exposure reports (clicks go to the maker's analytics; here, the log).
package com.calverex.smart.device.list.manager

import android.util.Log
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

class DeviceListViewExposureManager private constructor() {

    fun reportClick(id: String?, action: String, extra: String) {
        Log.i(TAG, "click $id $action $extra")
    }

    fun reportSceneClick(bean: HomeItemUIBean) {
        Log.i(TAG, "scene click ${bean.id} ${bean.sceneRecommendUIBean?.sceneId}")
    }

    companion object {
        private const val TAG = "DeviceListExposure"
        private val instance = DeviceListViewExposureManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DeviceListRecommendViewExposureManager private constructor() {

    fun reportClick(bean: HomeItemUIBean, rtId: String) {
        Log.i("DeviceListRecommend", "click ${bean.id} ${bean.sceneRecommendUIBean?.sceneId} $rtId")
    }

    companion object {
        private val instance = DeviceListRecommendViewExposureManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
