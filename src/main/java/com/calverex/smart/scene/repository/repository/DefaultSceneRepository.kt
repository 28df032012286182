/*
 * Wraps the scene plugin's callback-based basic and execute services as suspending calls, and
 * keeps a per-home cache of the last scene list fetched from the cloud. loadSceneAllFromRemote
 * fills the cache, and the two Local loaders only read it. switchAutomation patches one cached
 * scene's enabled flag; the other writes leave the cache alone. Each failure is logged and turned
 * into null or false instead of an exception. The cache lives in the companion object, so all
 * instances share it for the life of the process.
 */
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

    /**
     * Looked up through PluginManager on every access instead of being held, so each call uses
     * whatever the plugin returns at that moment.
     */
    private val basicService: ISceneBasicService
        get() = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()

    override suspend fun loadSimpleScene(homeId: Long, sceneId: String): NormalScene? =
        suspendCancellableCoroutine { cont ->
            basicService.fetchSceneDetail(homeId, sceneId, null, false, object : IResultCallback<NormalScene> {
                // Null can come either from an error or from a success that carried no scene.
                override fun onSuccess(result: NormalScene?) = cont.resume(result)

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("DefaultSceneRepository", "loadSimpleScene $sceneId: $errorCode $errorMessage")
                    cont.resume(null)
                }
            })
        }

    /**
     * Never calls the service. It returns null when the home was never loaded remotely or when the
     * id is not in the cached list.
     */
    override suspend fun loadSimpleSceneFromLocal(homeId: Long, sceneId: String): NormalScene? =
        localScenes[homeId]?.find { it.id == sceneId }

    override suspend fun loadSceneAllFromRemote(homeId: Long): List<NormalScene>? =
        suspendCancellableCoroutine { cont ->
            basicService.getSceneList(homeId, object : IResultCallback<List<NormalScene>> {
                override fun onSuccess(result: List<NormalScene>?) {
                    val scenes = result.orEmpty()
                    // Replaces the home's cached list whole; a null result caches an empty list.
                    // On error the old list stays in place.
                    localScenes[homeId] = scenes
                    cont.resume(scenes)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("DefaultSceneRepository", "loadSceneAllFromRemote $homeId: $errorCode $errorMessage")
                    // Null here, against the empty list on success, lets callers tell a failure
                    // from a home with no scenes.
                    cont.resume(null)
                }
            })
        }

    /**
     * Empty both for a home never loaded and for a home with no scenes.
     */
    override suspend fun loadSceneAllFromLocal(homeId: Long): List<NormalScene> = localScenes[homeId].orEmpty()

    override suspend fun switchAutomation(homeId: Long, sceneId: String, enable: Boolean): Boolean =
        suspendCancellableCoroutine { cont ->
            basicService.enableAutomation(homeId, sceneId, enable, object : IResultCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    // Sets the flag on the cached object itself, and does so in any onSuccess,
                    // whatever Boolean came back. A scene missing from the cache is skipped.
                    localScenes[homeId]?.find { it.id == sceneId }?.isEnabled = enable
                    // Only an explicit true counts as success; null and false both give false.
                    cont.resume(result == true)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("DefaultSceneRepository", "switchAutomation $sceneId: $errorCode $errorMessage")
                    cont.resume(false)
                }
            })
        }

    override suspend fun executeScene(scene: NormalScene): Boolean =
        suspendCancellableCoroutine { cont ->
            PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().executeService()
                .executeScene(scene, object : com.calverex.smart.sdk.api.IResultCallback {
                    override fun onSuccess() = cont.resume(true)

                    override fun onError(code: String?, error: String?) {
                        L.e("DefaultSceneRepository", "executeScene ${scene.id}: $code $error")
                        cont.resume(false)
                    }
                })
        }

    /**
     * Neither sorting nor deleting touches the local cache; only the next loadSceneAllFromRemote
     * replaces it.
     */
    override suspend fun sortScenes(homeId: Long, sceneIds: List<String>): Boolean =
        booleanCall("sortScenes $sceneIds") { basicService.sortScenes(homeId, sceneIds, it) }

    override suspend fun deleteScenes(homeId: Long, sceneIds: List<String>): Boolean =
        booleanCall("deleteScenes $sceneIds") { basicService.deleteScenes(homeId, sceneIds, it) }

    override suspend fun saveScene(homeId: Long, scene: NormalScene): Boolean =
        suspendCancellableCoroutine { cont ->
            basicService.saveScene(homeId, scene, object : IResultCallback<NormalScene> {
                // The returned scene is discarded, and only whether one came back is reported. The
                // cache is not updated.
                override fun onSuccess(result: NormalScene?) = cont.resume(result != null)

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("DefaultSceneRepository", "saveScene ${scene.id}: $errorCode $errorMessage")
                    cont.resume(false)
                }
            })
        }

    /**
     * Shared bridge for service calls that report a Boolean: call gets the callback to hand to the
     * service, and what labels the log line. A null or false result and any error all give false.
     * Once the coroutine is cancelled, a later resume is ignored, but the service call itself
     * keeps running.
     */
    private suspend fun booleanCall(what: String, call: (IResultCallback<Boolean>) -> Unit): Boolean =
        suspendCancellableCoroutine { cont ->
            call(object : IResultCallback<Boolean> {
                override fun onSuccess(result: Boolean?) = cont.resume(result == true)

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("DefaultSceneRepository", "$what: $errorCode $errorMessage")
                    cont.resume(false)
                }
            })
        }
}
