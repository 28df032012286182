/*
 * Makes sure the current home has a BLE mesh. When run, the block looks up the current home id on
 * the ThreadEnv executor and fetches that home's BLE mesh list. If the list is empty, it asks the
 * mesh manager to create one. A missing service or a null list ends the work without creating
 * anything.
 */
package com.calverex.smart.homepage.common.block.inner

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService

class BleMeshCreateBlock(private val lifecycleOwner: LifecycleOwner) :
    BaseLogicBlock(lifecycleOwner, "home_blemesh_v2_create") {

    private val familyService by lazy {
        serviceOf<AbsFamilyService>()
    }

    private val deviceCoreProxy by lazy {
        serviceOf<AbsHomeRepoService>()?.getDeviceCoreProxy()
    }

    override fun run(bundle: Bundle?) {
        ThreadEnv.executor().execute {
            createBleMeshIfEmpty()
        }
    }

    /**
     * 检查ble mesh，如果没有则自动创建
     */
    private fun createBleMeshIfEmpty() {
        val familyService = familyService ?: return
        val homeDeviceCore = deviceCoreProxy ?: return
        val homeId = familyService.getCurrentHomeId()
        // A null list returns early, so only an empty list that is not null leads to a mesh being
        // created.
        val meshList = homeDeviceCore.getHomeDataManager().getHomeBleMeshList(homeId) ?: return
        L.i(TAG, "getHomeBleMeshList :" + meshList.size)
        if (meshList.isEmpty()) {
            L.i(TAG, "createBleMesh")
            // Creation uses the same homeId that was queried, so the new mesh belongs to the home
            // that was found empty.
            homeDeviceCore.getBleMeshManager().createBleMesh(homeId, null)
        }
    }

    companion object {
        private const val TAG = "BleMeshCreateBlock"
    }
}
