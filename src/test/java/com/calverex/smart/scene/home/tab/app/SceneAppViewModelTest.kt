/*
 * Checks SceneAppViewModel with a signed-in CloudSession and a real repository. After startup, the
 * app and template lists must hold empty successes and the refreshing and in-flight flags must be
 * false. Deleting an app id the cloud does not hold must emit exactly one Error on actionResult
 * and clear deleteInFlight. The use cases run on Dispatchers.Main, whose work runs under
 * Robolectric when the main looper is idled.
 */
package com.calverex.smart.scene.home.tab.app

import android.os.Looper
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.scene.home.tab.app.bean.AppChatItem
import com.calverex.smart.scene.home.tab.app.cache.SceneAppCacheStore
import com.calverex.smart.scene.home.tab.app.repository.DefaultSceneAppRepository
import com.calverex.smart.scene.home.tab.app.source.SceneAppDataSource
import com.calverex.smart.scene.home.tab.app.usecase.DeleteSceneAppUseCase
import com.calverex.smart.scene.home.tab.app.usecase.LoadAppTemplateListUseCase
import com.calverex.smart.scene.home.tab.app.usecase.LoadSceneAppListUseCase
import com.calverex.smart.scene.model.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SceneAppViewModelTest {

    @Test
    fun theHomesAppsComeFromTheCloudAndDeletingOneItDoesNotHoldIsAnError() {
        // Signed in before the repository and view model are built.
        CloudSession.signIn()
        val repository = DefaultSceneAppRepository(SceneAppDataSource())
        val viewModel = SceneAppViewModel(
            LoadSceneAppListUseCase(repository, Dispatchers.Main),
            LoadAppTemplateListUseCase(repository, Dispatchers.Main),
            DeleteSceneAppUseCase(repository, Dispatchers.Main),
            SceneAppCacheStore()
        )
        val results = mutableListOf<Result<Boolean>>()
        // The collector starts before any idle, so an action result emitted later in the test is
        // collected.
        val job = kotlinx.coroutines.GlobalScope.launch(Dispatchers.Main) { viewModel.actionResult().collect { results.add(it) } }
        // Several idle passes let chained main-thread coroutine steps run through.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

        assertTrue((viewModel.appListState().value as Result.Success).data.list!!.isEmpty())
        assertTrue((viewModel.templateListState().value as Result.Success).data.list!!.isEmpty())
        assertFalse(viewModel.refreshing().value)
        assertFalse(viewModel.inFlight().value)

        viewModel.deleteApp(AppChatItem(appChatId = "a1"))
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
        // single requires exactly one emission, so a second result or none fails.
        assertTrue(results.single() is Result.Error)
        assertFalse(viewModel.deleteInFlight().value)
        // Ends the GlobalScope collector so it does not outlive the test.
        job.cancel()
    }
}
