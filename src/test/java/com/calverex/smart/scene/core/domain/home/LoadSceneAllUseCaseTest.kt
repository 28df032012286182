/*
 * Checks that the local scene load shows only what a remote load has stored. A scene saved through
 * the plugin's basic service is not seen by the local use case until LoadSceneAllFromRemoteUseCase
 * runs. After that, the local use case returns the same list and single-scene lookups find the
 * scene by id. All use cases share one DefaultSceneRepository and run on Dispatchers.Unconfined,
 * which starts each call on the test's own thread inside runBlocking.
 */
package com.calverex.smart.scene.core.domain.home

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.data
import com.calverex.smart.scene.repository.repository.DefaultSceneRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadSceneAllUseCaseTest {

    @Test
    fun localScenesAreWhatTheLastCloudLoadLeft() = runBlocking {
        val home = 4242L
        PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()
            .saveScene(home, NormalScene().apply { name = "Good night" }, object : IResultCallback<NormalScene> {
                override fun onSuccess(result: NormalScene?) {}
                override fun onError(errorCode: String?, errorMessage: String?) {}
            })
        val repository = DefaultSceneRepository()
        val local = LoadSceneAllFromLocalUseCase(repository, Dispatchers.Unconfined)
        val remote = LoadSceneAllFromRemoteUseCase(repository, Dispatchers.Unconfined)

        // A saved scene still counts zero locally before any remote load; comparing data?.size to
        // 0 also fails if the result has no data.
        assertEquals(0, local(home).data?.size)
        val loaded = remote(home).data!!
        assertEquals(listOf("Good night"), loaded.map { it.name })
        // The local result must equal the remote list itself, so the remote load is what fills the
        // local copy.
        assertEquals(loaded, local(home).data)
        val id = loaded[0].id
        // The single-scene use cases take a Pair of home id and scene id.
        assertEquals("Good night", LoadSimpleSceneFromLocalUseCase(repository, Dispatchers.Unconfined)(home to id).data?.name)
        // An id the home does not hold gives null data.
        assertNull(LoadSimpleSceneUseCase(repository, Dispatchers.Unconfined)(home to "gone").data)
    }
}
