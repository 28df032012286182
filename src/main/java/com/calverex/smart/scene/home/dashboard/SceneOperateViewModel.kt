/*
 * Serves scene run, switch, delay and edit requests. Each request that needs a scene first loads
 * it by the current home id. It then either acts through the repository and answers the
 * ControlCallBack with a small JSON reply, or emits a navigation action on a shared flow that the
 * screen collects. The flow keeps no replay, so events sent before anyone collects are not seen.
 */
package com.calverex.smart.scene.home.dashboard

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.eaa.api.ControlCallBack
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.core.domain.home.LoadSimpleSceneUseCase
import com.calverex.smart.scene.core.domain.home.SwitchAutomationParams
import com.calverex.smart.scene.core.domain.home.SwitchAutomationUseCase
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.SceneNavigationAction
import com.calverex.smart.scene.home.SceneOperateViewModelDelegate
import com.calverex.smart.scene.home.manual.DelayExecutionSettingDialogFragment
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.home.DelayJobChangeType
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.data
import com.calverex.smart.scene.repository.api.SceneRepository
import com.calverex.smart.scene.repository.repository.DefaultSceneRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The scene operations of one view model store (run, switch, delay, edit) over the scene store;
 * what needs a screen goes out as navigation actions.
 */
internal class SceneOperateViewModel : ViewModel(), SceneOperateViewModelDelegate {

    /**
     * Each instance builds its own repository and use cases on Dispatchers.IO instead of taking
     * them by injection.
     */
    private val repository: SceneRepository = DefaultSceneRepository()
    private val loadScene = LoadSimpleSceneUseCase(repository, Dispatchers.IO)
    private val switchAutomation = SwitchAutomationUseCase(repository, Dispatchers.IO)
    /**
     * No replay and eight extra buffer slots: tryEmit drops an event when the buffer is full,
     * while emit suspends instead.
     */
    private val navigation = MutableSharedFlow<SceneNavigationAction>(extraBufferCapacity = 8)

    override val navigationEvents: Flow<SceneNavigationAction> = navigation

    override fun onSceneTapped(sceneId: String) {
        // Sent without suspending, so this can be called outside a coroutine; an event that is not
        // delivered is not retried.
        navigation.tryEmit(SceneNavigationAction.NavigationToResult(sceneId))
    }

    override fun editSceneDetail(sceneId: String) {
        withScene(sceneId) { navigation.emit(SceneNavigationAction.NavigationToDetail(it)) }
    }

    override fun openScene(context: Context, sceneId: String, from: String) = onSceneTapped(sceneId)

    override fun openSceneDetail(context: Context, sceneId: String, from: String) = editSceneDetail(sceneId)

    override fun updateDelayJob(sceneId: String, op: DelayJobChangeType) {
        navigation.tryEmit(
            when (op) {
                DelayJobChangeType.EXECUTION_JOB_ADD -> SceneNavigationAction.NavigateToSetDelayExecution(sceneId)
                // Cancelling happens right away on the caller's thread, and its Boolean becomes
                // Success(true) or an Error for the result screen.
                DelayJobChangeType.EXECUTION_JOB_DELETE -> SceneNavigationAction.NavigateToDelDelayResult(
                    if (DelayExecutionSettingDialogFragment.cancel(sceneId)) Result.Success(true)
                    else Result.Error(IllegalStateException("no delayed run of $sceneId"))
                )
            }
        )
    }

    /**
     * Replies with sceneId and success, where success is the repository's run result. If the scene
     * cannot be loaded, withScene answers with success false.
     */
    override fun executeScene(activity: Activity, sceneId: String, callback: ControlCallBack?) {
        withScene(sceneId, callback) { scene ->
            callback?.onSuccess(reply(sceneId, repository.executeScene(scene)).toJSONString())
        }
    }

    override fun switchScene(activity: Activity, sceneId: String, callback: ControlCallBack?) {
        withScene(sceneId, callback) { scene ->
            val enable = !scene.isEnabled
            // Only a Success(true) counts as done; a false, null or Error result keeps the scene's
            // old state in the reply.
            val done = switchAutomation(SwitchAutomationParams(sceneId, enable)).data == true
            // Example: an enabled scene that fails to switch replies success false and enabled
            // true; on success it replies enabled false.
            callback?.onSuccess(reply(sceneId, done).fluentPut("enabled", if (done) enable else scene.isEnabled).toJSONString())
        }
    }

    private fun withScene(sceneId: String, callback: ControlCallBack? = null, block: suspend (NormalScene) -> Unit) {
        viewModelScope.launch {
            // The home id is read when the coroutine runs, and the job is cancelled when the view
            // model is cleared.
            val scene = loadScene(Pair(RelationUtil.getCurrentHomeId(), sceneId)).data
            if (scene == null) {
                // A missing scene shows a warning and still answers the callback, so callers hear
                // back either way.
                navigation.emit(SceneNavigationAction.NavigationToWarning(R.string.scene_run_failed))
                callback?.onSuccess(reply(sceneId, false).toJSONString())
            } else {
                block(scene)
            }
        }
    }

    /**
     * Builds the fastjson object each reply starts from; switchScene adds an enabled key to it.
     */
    private fun reply(sceneId: String, success: Boolean) = JSONObject().fluentPut("sceneId", sceneId).fluentPut("success", success)
}

/** The store's one delegate, made by the given factory on first use. */
internal fun newViewModelDelegate(
    viewModelStore: ViewModelStore,
    factory: ViewModelProvider.Factory,
    extras: CreationExtras
): SceneOperateViewModelDelegate = ViewModelProvider(viewModelStore, factory, extras)[SceneOperateViewModel::class.java]
