/*
 * Builds a home entry that stacks an AI input bar above an inspiration list and fills the list
 * with recommended shortcut items. At construction it shows the cached recommendations, then
 * asynchronously fetches the device-operation recommendation type and action. While attached, it
 * receives updates from the recommendation repo and the device-operation service. The shared
 * fields shortcutItems, recType and deviceActionBean feed every refresh, and every path ends in
 * refreshInspirations. Observers are registered on attach; on detach they are removed and the
 * initial fetch is cancelled.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.repo.IRecommendDataObserver
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.AiRecommendShortcutItem
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.thingappai.api.OnAppAIDevOpRecUIService
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.observer.ITAAIRecommendEntryDataObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AIHomeEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IRecommendDataObserver, ITAAIRecommendEntryDataObserver {

    val aiBarView: InspirationAIBarView
    val inspirationView: AIInspirationView
    /**
     * Null means no recommendation data is held. buildShortcutList then returns either null or a
     * list holding only the device-operation item.
     */
    private var shortcutItems: List<AiRecommendShortcutItem>? = null
    var recType: AbFlowDevOpRecType? = null
    var deviceActionBean: DeviceActionUIBean? = null
    var requestFrom: RecommenRequestFromType = RecommenRequestFromType.OTHER
    private var fetchJob: Job? = null
    var aiBarPlaceholder: CharSequence? = null
        set(value) {
            field = value
            aiBarView.setAiBarPlaceholder(value)
        }
    var jumpExtras: Bundle? = null
        set(value) {
            field = value
            aiBarView.setJumpExtras(value)
        }
    /**
     * Resolved on first access and may be null. When it is null, the initial fetch and the
     * entry-observer registration are skipped.
     */
    private val onAppAIDevOpRecUIServiceLazy = lazy { serviceOf(OnAppAIDevOpRecUIService::class) }
    private val onAppAIDevOpRecUIService get() = onAppAIDevOpRecUIServiceLazy.value
    /**
     * The Main dispatcher keeps the refresh after the fetch on the UI thread, so it can touch
     * views directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.ai_home_entry_view, this, true)

        aiBarView = findViewById(R.id.ai_bar_view)
        aiBarView.tag = "aiBarView"
        inspirationView = findViewById(R.id.ai_inspiration_view)
        inspirationView.tag = "inspirationView"

        // Cached items are shown first, so the list is not empty while the device fetch below is
        // still running.
        loadCachedInspirations()
        fetchInitialDeviceRecommend()
    }

    override fun onDataRecommend(
        abFlowDevOpRecType: AbFlowDevOpRecType,
        deviceActionBean: DeviceActionUIBean?,
        resetDisplay: Boolean
    ) {
        recType = abFlowDevOpRecType
        this.deviceActionBean = deviceActionBean
        // View.post queues the refresh on the UI thread, because it touches inspirationView.
        post {
            refreshInspirations(RecommenRequestFromType.OTHER, resetDisplay)
        }
    }

    override fun onRecommendDataChanged(
        recommendData: AIRecommendData?,
        requestFrom: RecommenRequestFromType
    ) {
        // Repo updates that arrive while detached are dropped. The cached load in init does not
        // make this check.
        if (!isAttachedToWindow) return

        shortcutItems = recommendData?.homepageAiRecoQuickActionList
        this.requestFrom = requestFrom
        refreshInspirations(requestFrom, resetDisplay = false)
    }

    fun loadCachedInspirations() {
        val cachedData = AIRecoMemoryRepo.getInstance().getRecommendData()
        shortcutItems = cachedData?.homepageAiRecoQuickActionList
        requestFrom = RecommenRequestFromType.OTHER
        refreshInspirations(requestFrom, resetDisplay = false)
    }

    fun buildShortcutList(shouldInsertDeviceOp: Boolean): List<AiRecommendShortcutItem>? {
        // With no shortcut items, the result is a one-item list holding only the device-operation
        // entry when insertion is wanted and a bean exists; otherwise it is null.
        val original = shortcutItems ?: return if (shouldInsertDeviceOp && deviceActionBean != null) {
            mutableListOf(
                AiRecommendShortcutItem(
                    name = context.getString(R.string.ai_device_op_recommend),
                    quickType = "AppAI"
                )
            )
        } else null

        // Without insertion, the held list is returned as is, not a copy.
        if (!shouldInsertDeviceOp || deviceActionBean == null) return original

        // Inserting into a copy leaves shortcutItems unchanged, so later refreshes do not add a
        // second device item. For example, [A, B] becomes [A, device, B], and [A] becomes [A,
        // device].
        return original.toMutableList().apply {
            val item = AiRecommendShortcutItem(
                name = context.getString(R.string.ai_device_op_recommend),
                quickType = "AppAI"
            )
            // The device operation shortcut goes second, or first when the list is empty
            add(1.coerceAtMost(size), item)
        }
    }

    fun fetchInitialDeviceRecommend() {
        val service = onAppAIDevOpRecUIService ?: return
        fetchJob = scope.launch {
            try {
                // The type is fetched on Main and the bean on IO. Both fields are set only after
                // both calls return, so the refresh sees a matching pair.
                val type = service.getDevOpRecType()
                val bean = withContext(Dispatchers.IO) { service.getDeviceActionUI() }
                recType = type
                deviceActionBean = bean
                refreshInspirations(RecommenRequestFromType.OTHER, resetDisplay = true)
            } catch (e: Exception) {
                // On failure, the fields keep their earlier values and the list shows whatever was
                // last set.
                L.e(TAG, "fetchInitialDeviceRecommend failed: ${e.message}")
            }
        }
    }

    private fun refreshInspirations(
        source: RecommenRequestFromType,
        resetDisplay: Boolean
    ) {
        // The device item is inserted only for PLAN_B with a non-null bean. Any other type, or a
        // null bean, shows the plain shortcut list.
        val shouldInsert = recType == AbFlowDevOpRecType.PLAN_B && deviceActionBean != null
        val finalList = buildShortcutList(shouldInsert)

        // The display is reset only when a device item is inserted. Refreshes triggered by repo
        // changes always pass false.
        if (shouldInsert && resetDisplay) {
            inspirationView.resetDisplay()
        }

        inspirationView.setInspirations(finalList, source)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the removal in onDetachedFromWindow, so callbacks stop after
        // the view leaves the window.
        AIRecoMemoryRepo.getInstance().registerObserver(this)
        onAppAIDevOpRecUIService?.registerEntryDataObserver(this)
    }

    override fun onDetachedFromWindow() {
        AIRecoMemoryRepo.getInstance().unregisterObserver(this)
        onAppAIDevOpRecUIService?.unregisterEntryDataObserver(this)
        fetchJob?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val TAG = "AI_LOG_AIHomeEntryView"
    }
}
