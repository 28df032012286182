/*
 * Keeps one shared cache of HomeCameraManager objects keyed by multiCameraId, reached through
 * sInstance. getCameraManager only looks an id up and returns null when it is absent.
 * getOrCreateCameraManager builds and connects a manager on the first request for an id and
 * returns the cached one afterwards, so beans sharing a multiCameraId share one manager.
 */
package com.calverex.smart.homearmed.camera.spacesmart

import com.calverex.smart.homearmed.camera.proxy.bean.HomeCameraManager
import com.calverex.smart.homearmed.camera.spacesmart.bean.MultiCameraBean

/**
 * 设备管理器
 */
class SpaceCameraListViewManager {

    // multiCameraId ==> manager
    var cameraManagers: MutableMap<String, HomeCameraManager> = mutableMapOf()

    /**
     * 获取设备管理器，没有则返回null
     *
     * @param cameraBean 设备对象
     */
    fun getCameraManager(cameraBean: MultiCameraBean): HomeCameraManager? {
        return if (!cameraManagers.containsKey(cameraBean.multiCameraId)) {
            null
        } else cameraManagers[cameraBean.multiCameraId]
    }

    /**
     * 获取设备管理器，如果没有才创建
     *
     * @param cameraBean 设备对象
     */
    fun getOrCreateCameraManager(cameraBean: MultiCameraBean): HomeCameraManager {
        if (!cameraManagers.containsKey(cameraBean.multiCameraId)) {
            // The new manager gets the bean's device and the bean itself before initCamera and
            // isConnect run, and is stored in the map only after those calls.
            val cameraManager = HomeCameraManager()
            cameraManager.deviceBean = cameraBean.deviceBean
            cameraManager.homeCameraBean = cameraBean
            cameraManager.initCamera(null)
            cameraManager.isConnect()
            cameraManagers[cameraBean.multiCameraId] = cameraManager
        }

        return cameraManagers[cameraBean.multiCameraId]!!
    }

    companion object {
        private var instance : SpaceCameraListViewManager? = null
        val sInstance: SpaceCameraListViewManager
            /**
             * The lock on the getter covers the null check and creation in ensureInstance, so
             * concurrent first calls get the same instance.
             */
            @Synchronized
            get() = ensureInstance()

        private fun ensureInstance(): SpaceCameraListViewManager {
            if (instance == null) {
                instance = SpaceCameraListViewManager()
            }

            return instance!!
        }
    }
}
