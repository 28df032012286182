/*
 * Drives the scene app tab. On creation it shows any cached app and template lists for the current
 * home, then refresh() fetches page one of the apps and the templates, caching each success.
 * loadMore appends the next page, and deleteApp removes an app and reports the outcome through
 * actionResult. refresh and loadMore share inFlight, so only one list load runs at a time; deletes
 * have their own guard.
 */
package com.calverex.smart.scene.home.tab.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.home.tab.app.bean.AppChatItem
import com.calverex.smart.scene.home.tab.app.bean.SceneAppDeleteReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListRsp
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListRsp
import com.calverex.smart.scene.home.tab.app.cache.SceneAppCacheStore
import com.calverex.smart.scene.home.tab.app.usecase.DeleteSceneAppUseCase
import com.calverex.smart.scene.home.tab.app.usecase.LoadAppTemplateListUseCase
import com.calverex.smart.scene.home.tab.app.usecase.LoadSceneAppListUseCase
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.data
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The home's generated scene apps, page by page (the cached first page shows until the cloud
 * answers), the app templates, and deleting an app.
 */
@HiltViewModel
class SceneAppViewModel @Inject constructor(
    private val loadSceneAppListUseCase: LoadSceneAppListUseCase,
    private val loadAppTemplateListUseCase: LoadAppTemplateListUseCase,
    private val deleteSceneAppUseCase: DeleteSceneAppUseCase,
    private val sceneAppCacheStore: SceneAppCacheStore
) : ViewModel() {

    private val appList = MutableStateFlow<Result<SceneAppListRsp>>(Result.Loading)
    private val templateList = MutableStateFlow<Result<SceneAppTemplateListRsp>>(Result.Loading)
    /**
     * True for the whole of a refresh or loadMore call; both return early while it is set.
     */
    private val inFlight = MutableStateFlow(false)
    private val refreshing = MutableStateFlow(false)
    private val loadingMore = MutableStateFlow(false)
    private val hasMore = MutableStateFlow(false)
    private val deleteInFlight = MutableStateFlow(false)
    private val actionResult = MutableSharedFlow<Result<Boolean>>(extraBufferCapacity = 1)
    /**
     * The last page appended: refresh resets it to 1 and loadMore advances it, each only on
     * success.
     */
    private var pageNo = 1

    fun appListState(): StateFlow<Result<SceneAppListRsp>> = appList

    fun templateListState(): StateFlow<Result<SceneAppTemplateListRsp>> = templateList

    fun inFlight(): StateFlow<Boolean> = inFlight

    fun refreshing(): StateFlow<Boolean> = refreshing

    fun loadingMore(): StateFlow<Boolean> = loadingMore

    fun hasMore(): StateFlow<Boolean> = hasMore

    fun deleteInFlight(): StateFlow<Boolean> = deleteInFlight

    fun actionResult(): Flow<Result<Boolean>> = actionResult

    init {
        val homeId = RelationUtil.getRelationId()
        // Cached lists are shown as Success before refresh starts, so the page has content while
        // the cloud answers.
        sceneAppCacheStore.loadAppListCache(homeId)?.let { appList.value = Result.Success(it) }
        sceneAppCacheStore.loadTemplateListCache(homeId)?.let { templateList.value = Result.Success(it) }
        refresh()
    }

    fun refresh() {
        if (inFlight.value) return
        inFlight.value = true
        refreshing.value = true
        viewModelScope.launch {
            val homeId = RelationUtil.getRelationId()
            val apps = loadSceneAppListUseCase(SceneAppListReq(pageNo = 1))
            if (apps is Result.Success) {
                pageNo = 1
                hasMore.value = apps.data.hasMore
                // Cached under the home read when the load started, so a home change during the
                // load does not file the list under the new home.
                sceneAppCacheStore.saveAppListCache(homeId, apps.data)
            }
            // A failed load leaves a list already shown (the cached one) in place.
            if (apps is Result.Success || appList.value !is Result.Success) {
                // When no list is shown yet (still Loading or an earlier error), a failure is
                // shown so that the page can leave Loading.
                appList.value = apps
            }
            val templates = loadAppTemplateListUseCase(SceneAppTemplateListReq())
            templates.data?.let { sceneAppCacheStore.saveTemplateListCache(homeId, it) }
            if (templates is Result.Success || templateList.value !is Result.Success) {
                templateList.value = templates
            }
            // Both flags clear whether or not the loads succeeded, so a failed refresh can be
            // retried.
            refreshing.value = false
            inFlight.value = false
        }
    }

    fun loadMore() {
        if (inFlight.value || !hasMore.value) return
        inFlight.value = true
        loadingMore.value = true
        viewModelScope.launch {
            // After page 1 this asks for page 2. pageNo moves only after success, so a failed page
            // is requested again next time.
            val next = loadSceneAppListUseCase(SceneAppListReq(pageNo = pageNo + 1))
            if (next is Result.Success) {
                pageNo++
                val shown = appList.value.data?.list.orEmpty()
                // Appends to the list shown, which may be the cached one; with no list data shown,
                // the new page stands alone.
                appList.value = Result.Success(SceneAppListRsp(shown + next.data.list.orEmpty(), next.data.hasMore))
                hasMore.value = next.data.hasMore
            }
            loadingMore.value = false
            inFlight.value = false
        }
    }

    fun deleteApp(item: AppChatItem) {
        if (deleteInFlight.value) return
        deleteInFlight.value = true
        viewModelScope.launch {
            val result = deleteSceneAppUseCase(SceneAppDeleteReq(item.appChatId, item.miniappId))
            // Only a true answer removes the card; otherwise the list is left as it is.
            if (result.data == true) {
                appList.value.data?.let { rsp ->
                    appList.value = Result.Success(rsp.copy(list = rsp.list.orEmpty().filter { it.appChatId != item.appChatId }))
                }
            }
            // Failures go out as Result.Error, carrying the error's exception or, for a false
            // answer, a bare Exception. Only collectors active at this moment receive the event.
            actionResult.tryEmit(if (result.data == true) result else Result.Error((result as? Result.Error)?.exception ?: Exception()))
            deleteInFlight.value = false
        }
    }
}
