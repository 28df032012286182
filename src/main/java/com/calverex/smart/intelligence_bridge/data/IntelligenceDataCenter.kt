/*
 * Loads the current home's smart data, caches it per home, and hands it to observers through one
 * LiveData. requestIntelligence reads the home from the family service, builds a result with load,
 * works out which entry ids are new since the last load of the same home, then publishes.
 * checkHomeData calls load alone, without touching the cache. Refresh events on the intelligence
 * bus call requestIntelligence once enableEventBusCache(true) has run, and isVisible, which is set
 * from outside, gates hasBadge.
 */
package com.calverex.smart.intelligence_bridge.data

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.intelligence.api.bean.IntelResultV2
import com.calverex.smart.intelligence.api.bean.IntelligenceV2Bean
import com.calverex.smart.intelligence.api.bean.MiniProgramWidgetBean
import com.calverex.smart.intelligence_bridge.R
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.constant.SceneType
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager

/**
 * The smart page's data for the current home: its scenes and automations from the scene store, and
 * the mini programs installed in the mini app engine as more services.
 */
object IntelligenceDataCenter {

    private const val TAG = "IntelligenceDataCenter"
    private const val API = "smart.intelligence.load"

    /**
     * Written by IntelligenceStateService's enter and leave; while it is true, hasBadge answers
     * false whatever newIds holds.
     */
    var isVisible = false

    private val intelResult = MutableLiveData<IntelResultV2?>()
    /**
     * Home of the last load, or -1 before any load and after resetCache; -1 never matches a real
     * home, because loads stop at ids of 0 or less.
     */
    private var cachedHomeId = -1L
    /**
     * Entry ids from the last load's widgets; the more-services widget is left out, so a new mini
     * app never counts as new.
     */
    private var cachedIds: Set<String> = emptySet()
    /**
     * Ids in the latest load that were missing from the load before it for the same home; for
     * example, cached {a, b} and loaded {a, b, c} give {c}.
     */
    private var newIds: Set<String> = emptySet()
    private var busObserver: Observer<Map<*, *>>? = null

    fun getIntelResult(): LiveData<IntelResultV2?> = intelResult

    /** Whether a result for this home is cached, so a load may show it before reading again. */
    fun isLocalFirst(homeId: Long): Boolean = homeId == cachedHomeId && intelResult.value != null

    /** Entries the last load of the same home found and the one before did not, while the page is away. */
    fun hasBadge(): Boolean = !isVisible && newIds.isNotEmpty()

    /**
     * Forgets the home and the ids but keeps the LiveData value, so afterwards isLocalFirst is
     * false and the next load reports no new ids, even for the same home.
     */
    fun resetCache() {
        cachedHomeId = -1L
        cachedIds = emptySet()
        newIds = emptySet()
    }

    /** While enabled, refresh events on the intelligence bus load the data again. */
    fun enableEventBusCache(enable: Boolean) {
        val bus = ThingLiveBus.with("thing_intelligence_update_data", Map::class.java)
        // Any earlier observer is removed first, so repeated calls leave at most one attached, and
        // a call with false only detaches.
        busObserver?.let { bus.removeObserver(it) }
        busObserver = null
        if (enable) {
            // Only events whose type is "refresh" trigger a reload; useCache must equal the string
            // "true" to ask for a local-first load.
            val observer = Observer<Map<*, *>> { event ->
                if (event?.get("type") == "refresh") {
                    requestIntelligence(null, event["useCache"] == "true", null)
                }
            }
            busObserver = observer
            bus.observeForever(observer)
        }
    }

    /**
     * Loads the current home's data into getIntelResult. Local first, a cached result of that home
     * is given out again before the stores are read.
     */
    fun requestIntelligence(context: Context?, localFirst: Boolean, callback: Business.ResultListener<IntelResultV2>?) {
        val homeId = currentHomeId()
        // A missing family service also yields -1, so it lands here like a home id of 0 or less:
        // null is published and failure is reported with a null code and message.
        if (homeId <= 0L) {
            L.w(TAG, "no current home")
            publish(null)
            callback?.onFailure(null, null, API)
            return
        }
        // Observers may see two values, first the cached result here and then the fresh one below,
        // because the load runs either way.
        if (localFirst && isLocalFirst(homeId)) {
            publish(intelResult.value)
        }
        val result = load(homeId)
        val ids = result.miniProgramWidgets.flatMap { idsOf(it) }.toSet()
        // A change of home, and the first load, clear newIds instead of marking every entry as
        // new.
        newIds = if (homeId == cachedHomeId) ids - cachedIds else emptySet()
        cachedIds = ids
        cachedHomeId = homeId
        publish(result)
        callback?.onSuccess(null, result, API)
    }

    /** Answers whether the home has anything for the smart page. */
    fun checkHomeData(homeId: Long, callback: (Boolean) -> Unit) {
        val result = load(homeId)
        // Because widget drops empty groups, the widget list is non-empty only when the home has a
        // scene or an automation; otherwise the mini app list decides.
        callback(result.miniProgramWidgets.isNotEmpty() || idsOf(result.moreServiceData).isNotEmpty())
    }

    private fun currentHomeId(): Long = serviceOf<AbsFamilyService>()?.currentHomeId ?: -1L

    private fun publish(result: IntelResultV2?) {
        // On the main thread the value is set at once, so a following isLocalFirst sees it; on
        // other threads postValue hands it to the main thread later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            intelResult.value = result
        } else {
            intelResult.postValue(result)
        }
    }

    /**
     * A null widget or a null category list gives an empty list, and null ids are dropped.
     */
    private fun idsOf(widget: MiniProgramWidgetBean?): List<String> =
        widget?.allMiniprograms.orEmpty().mapNotNull { it.id }

    private fun load(homeId: Long): IntelResultV2 {
        val context = MicroContext.getApplication()
        val scenes = mutableListOf<NormalScene>()
        // The success callback adds the returned scenes, counting a null list as none; an error
        // leaves the list as it was and passes the code and message to L.w.
        PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()
            .getSceneList(homeId, object : IResultCallback<List<NormalScene>> {
                override fun onSuccess(result: List<NormalScene>?) {
                    scenes.addAll(result.orEmpty())
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.w(TAG, "scenes of $homeId: $errorCode $errorMessage")
                }
            })
        // Manual scenes go to the scene widget and every other type goes to automation; these
        // entries have no url, so GroupedListAdapter runs them as scenes.
        val (manual, automation) = scenes.partition { it.sceneType() == SceneType.SCENE_TYPE_MANUAL }
        val widgets = listOfNotNull(
            widget("scene", context.getString(R.string.smart_widget_scene), manual.map { IntelligenceV2Bean(it.id, it.name, null) }),
            widget("automation", context.getString(R.string.smart_widget_automation), automation.map { IntelligenceV2Bean(it.id, it.name, null) })
        )
        // Each mini app the manager lists becomes an entry whose url carries its miniAppId.
        val apps = GZLMiniAppManager.getInstance().getMiniApps()
            .map { IntelligenceV2Bean(it.miniAppId, it.name, "thingSmart://miniApp?appId=${it.miniAppId}") }
        return IntelResultV2(homeId, widgets, widget("list", context.getString(R.string.smart_more_service), apps))
    }

    private fun widget(style: String, name: String, items: List<IntelligenceV2Bean>): MiniProgramWidgetBean? {
        // Returns null instead of an empty widget, so listOfNotNull leaves out empty groups and
        // the page never shows a header with no entries.
        if (items.isEmpty()) {
            return null
        }
        // A single category, named like the widget, holds every item, so getAllMiniprograms
        // returns them in the given order.
        return MiniProgramWidgetBean().apply {
            miniProgramWidgetStyle = style
            miniProgramWidgetName = name
            categoryList = listOf(MiniProgramWidgetBean.Category(name, items))
        }
    }
}
