package com.calverex.smart.scene.repository.repository

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ISceneBasicService
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.repository.api.SceneRepository
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class DefaultSceneRepository @Inject constructor() : SceneRepository {

    companion object {
        /**
         * The scenes of each home as the cloud last gave them.
         */
        private val localScenes = ConcurrentHashMap<Long, List<NormalScene>>()
    }

    private val basicService: ISceneBasicService
        get() = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()

    override suspend fun loadSimpleScene(homeId: Long, sceneId: String): NormalScene? =
        suspendCancellableCoroutine { cont ->
            basicService.fetchSceneDetail(homeId, sceneId, null, false, object : IResultCallback<NormalScene> {
                override fun onSuccess(result: NormalScene?) = cont.resume(result)

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("DefaultSceneRepository", "loadSimpleScene $sceneId: $errorCode $errorMessage")
                    cont.resume(null)
                }
            })
        }

    override suspend fun loadSimpleSceneFromLocal(homeId: Long, sceneId: String): NormalScene? =
        localScenes[homeId]?.find { it.id == sceneId }

    override suspend fun loadSceneAllFromRemote(homeId: Long): List<NormalScene>? =
        suspendCancellableCoroutine { cont ->
            basicService.getSceneList(homeId, object : IResultCallback<List<NormalScene>> {
                override fun onSuccess(result: List<NormalScene>?) {
                    val scenes = result.orEmpty()
                    localScenes[homeId] = scenes
                    cont.resume(scenes)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("DefaultSceneRepository", "loadSceneAllFromRemote $homeId: $errorCode $errorMessage")
                    cont.resume(null)
                }
            })
        }

    override suspend fun loadSceneAllFromLocal(homeId: Long): List<NormalScene> = localScenes[homeId].orEmpty()
}
