package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.NormalScene

/**
 * A home's scenes: from the cloud, or from what the last cloud load left on the device.
 */
interface SceneRepository {

    suspend fun loadSimpleScene(homeId: Long, sceneId: String): NormalScene?

    suspend fun loadSimpleSceneFromLocal(homeId: Long, sceneId: String): NormalScene?

    suspend fun loadSceneAllFromRemote(homeId: Long): List<NormalScene>?

    suspend fun loadSceneAllFromLocal(homeId: Long): List<NormalScene>

    suspend fun switchAutomation(homeId: Long, sceneId: String, enable: Boolean): Boolean

    suspend fun executeScene(scene: NormalScene): Boolean

    suspend fun sortScenes(homeId: Long, sceneIds: List<String>): Boolean

    suspend fun deleteScenes(homeId: Long, sceneIds: List<String>): Boolean

    suspend fun saveScene(homeId: Long, scene: NormalScene): Boolean
}
