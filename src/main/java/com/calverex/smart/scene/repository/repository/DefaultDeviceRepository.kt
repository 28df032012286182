/*
 * Turns the scene service's callback-based standard-scene lookup for a list of gateway ids into a
 * suspending call. A failure is logged and comes back as an empty list, so callers cannot tell an
 * error from gateways that have no standard scenes.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ISceneService
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.scene.repository.api.DeviceRepository
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class DefaultDeviceRepository @Inject constructor(
    private val sceneService: ISceneService
) : DeviceRepository {

    override suspend fun getStandardInfo(gwIds: List<String>): List<StandardSceneInfo> =
        suspendCancellableCoroutine { cont ->
            sceneService.basicService().getStandardSceneInfo(gwIds, object : IResultCallback<List<StandardSceneInfo>> {
                // A null success result also becomes an empty list.
                override fun onSuccess(result: List<StandardSceneInfo>?) = cont.resume(result.orEmpty())

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("DeviceRepository", "getStandardInfo $gwIds: $errorCode $errorMessage")
                    // The coroutine resumes normally and does not throw, so whatever called it
                    // keeps running with nothing to show.
                    cont.resume(emptyList())
                }
            })
        }
}
