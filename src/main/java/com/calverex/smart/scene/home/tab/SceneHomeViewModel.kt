/*
 * Keeps the scene home page's frame state in flows: home id and name, visible tab ids, guide
 * banners, a tab selection event, a hide-more-icon event and the log badge flag. initData reads
 * the current home and the badge preference. observeFamily registers one family change observer
 * that updates the home and reloads the tabs, and onCleared unregisters it. refreshOnTabEnter
 * re-reads the home and loads the tabs if none are held yet.
 */
package com.calverex.smart.scene.home.tab

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.scene.business.util.ConfigUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.home.tab.config.SceneSubTabConfig
import com.calverex.smart.scene.model.ext.GuideBanner
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The scene home's frame: the home it shows (id and name), its tabs, the guide banners and the
 * scene log badge. The scene lists themselves belong to the tab pages.
 */
@HiltViewModel
class SceneHomeViewModel @Inject constructor() : ViewModel() {

    /**
     * Null until the first loadTabs finishes; tabListFlow drops the null, and refreshOnTabEnter
     * loads tabs only while the value is still null.
     */
    private val tabList = MutableStateFlow<List<Int>?>(null)
    private val relation = MutableStateFlow<Pair<Long, String?>?>(null)
    /**
     * Replays the last banner list to new collectors until onGuideDismissed clears the replay
     * cache.
     */
    private val guideBanners = MutableSharedFlow<List<GuideBanner>>(replay = 1)
    private val selectTab = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    private val hideMoreIcon = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val sceneLogBadge = MutableStateFlow(false)
    private var familyObserver: OnFamilyChangeObserver? = null

    val tabListFlow = tabList.filterNotNull()
    val relationFlow = relation.filterNotNull()
    val guideBannerFlow: SharedFlow<List<GuideBanner>> = guideBanners
    val selectTabEvent: SharedFlow<Int> = selectTab
    val hideMoreIconEvent: SharedFlow<Unit> = hideMoreIcon
    val sceneLogBadgeFlow: StateFlow<Boolean> = sceneLogBadge

    fun initData() {
        // The family name is null when no family service is available.
        relation.value = RelationUtil.getRelationId() to RelationUtil.getFamilyService()?.currentFamilyName
        sceneLogBadge.value = isSceneLogBadgeHidden()
    }

    fun observeFamily() {
        // Keeps a single observer per view model, so repeated calls register no duplicates.
        if (familyObserver != null) return
        val observer = OnFamilyChangeObserver { familyId, familyName ->
            L.i(TAG, "family shift: $familyId")
            relation.value = familyId to familyName
            loadTabs()
        }
        familyObserver = observer
        // With no family service, the observer is stored but never registered.
        RelationUtil.getFamilyService()?.registerFamilyChangeObserver(observer)
    }

    fun loadTabs() {
        viewModelScope.launch {
            // Each load is followed by one hide-more-icon event.
            tabList.value = SceneSubTabConfig.getVisibleTabs()
            hideMoreIcon.emit(Unit)
        }
    }

    fun refreshOnTabEnter() {
        initData()
        if (tabList.value == null) loadTabs()
    }

    /** No banners while the guide was shown once; the scene store holds none for a home. */
    fun requestGuideBanners() {
        if (ConfigUtil.isGuideShown()) return
        L.i(TAG, "no guide banners for home ${RelationUtil.getRelationId()}")
    }

    fun onGuideDismissed() {
        guideBanners.resetReplayCache()
    }

    fun isSceneLogBadgeHidden(): Boolean =
        MicroContext.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_LOG_BADGE_HIDDEN, false)

    override fun onCleared() {
        // Unregisters the same instance that observeFamily registered.
        familyObserver?.let { RelationUtil.getFamilyService()?.unregisterFamilyChangeObserver(it) }
        familyObserver = null
    }

    companion object {
        private const val TAG = "SceneHomeViewModel"
        private const val PREFS = "scene_home"
        private const val KEY_LOG_BADGE_HIDDEN = "scene_log_badge_hidden"
    }
}
