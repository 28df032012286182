/*
 * Shows a greeting title above a RecyclerView of recommendation bubbles, fits the list under a
 * height cap set by the caller, and reports exposure and click events for the bubbles.
 * bindRecommendData stores the data and resets exposure tracking when the batch changes. It then
 * hands off to fetchLocalSmartBubble, which may add one locally built bubble before applyBubbles
 * merges everything through BubbleAssembler and submits it. initRecyclerView must run before any
 * data arrives, because the adapter stays null until then and both list submission and item counts
 * go through it. maxHeightPx and recommendVisible feed updateListHeight, which runs again after
 * every visibility change and list commit.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiHomeGreetingViewBinding
import com.calverex.smart.ai.aiassistant.ui.bubble.BubbleAdapter
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleAssembler
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.aiassistant.util.AnalysisUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.thingappai.api.OnAppAIDevOpRecUIService
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * AI 助手首页问候语视图。
 *
 */
class AIHomeGreetingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToParent true makes the title and the list direct children of this
     * layout, so the padding and margin sums below measure them directly.
     */
    private val binding = AiHomeGreetingViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until initRecyclerView runs. Until then applyBubbles skips submitList through the
     * safe call, and every item count here reads as 0.
     */
    var adapter: BubbleAdapter? = null
        private set
    private var onItemClick: ((BubbleModel, Int, String) -> Unit)? = null
    private var onItemVisibilityCheck: (() -> Unit)? = null
    /**
     * Set by any onScrolled callback and cleared once the idle-state checks have run, so those
     * checks fire at most once for each scroll that settles.
     */
    private var userScrolled = false
    /** 推荐内容变化回调 */
    var onRecommendContentChanged: (() -> Unit)? = null

    /** 最大高度限制（像素），0 表示无限制 */
    private var maxHeightPx = 0

    companion object {
        private const val TRACE_ID_MEDIUM_RECOMMEND = "ai_reco"
        private const val RECOMMEND_POSITION_TYPE_BUBBLE = "ai_reco_bubble"
        private const val RECOMMEND_CONTENT_LEVEL_BUBBLE = "bubble"
    }

    private var recommendData: AIRecommendData? = null
    /**
     * Bubble ids already reported as exposed in the current batch. A HashSet add that returns
     * false marks a duplicate, so each id is reported only once until lastRecId changes.
     */
    private val exposedBubbleIds = HashSet<String>()
    private var lastRecId: String? = null

    /**
     * Holds the last value passed to setRecommendVisible. applyBubbles and showTitleIfReady read
     * it, and setRecommendVisible compares against it to detect a hidden-to-shown change.
     */
    private var recommendVisible = true

    /**
     * Looked up once, on first access. A null result sends fetchLocalSmartBubble straight to
     * applying only the data-provided bubbles.
     */
    private val devOpRecService: OnAppAIDevOpRecUIService? by lazy {
        serviceOf(OnAppAIDevOpRecUIService::class)
    }

    /** 本地生成的 _RecDPAction 气泡（每次重新获取时清空） */
    private var localBubble: BubbleModel? = null
    /** 异步获取 localBubble 的协程任务（View detach 时取消） */
    private var fetchJob: Job? = null

    init {
        orientation = VERTICAL
    }

    /**
     * 初始化推荐列表。
     *
     * @param onItemClick 点击回调，参数为气泡、位置及点击上报生成的 rtid
     * @param onItemVisibilityCheck 滚动停止后的可见性检查回调
     */
    fun initRecyclerView(
        onItemClick: (BubbleModel, Int, String) -> Unit,
        onItemVisibilityCheck: () -> Unit
    ) {
        this.onItemClick = onItemClick
        this.onItemVisibilityCheck = onItemVisibilityCheck
        val recyclerView = binding.rvAiRecommend
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS
        recyclerView.itemAnimator = null

        // The click is reported first so that the rtid it generates can be passed on to the
        // caller's callback.
        val adapter = BubbleAdapter { bubble, position ->
            val rtid = reportBubbleClick(bubble, position)
            this.onItemClick?.invoke(bubble, position, rtid)
        }
        this.adapter = adapter
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(BubbleItemSpaceDecoration(recyclerView.context))

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                userScrolled = true
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure and the caller's visibility check run only when scrolling has reached
                // idle after real scroll callbacks, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && userScrolled) {
                    this@AIHomeGreetingView.onItemVisibilityCheck?.invoke()
                    reportBubbleExposureInternal()
                    userScrolled = false
                }
            }
        })
    }

    /** 绑定推荐数据 */
    fun bindRecommendData(data: AIRecommendData) {
        recommendData = data
        binding.tvRecommendTitle.text = data.homepageGreeting ?: ""
        // The first bubble's recid identifies the batch. A null or empty list gives null, so
        // consecutive empty batches keep the same exposure set.
        val recId = data.bubbleList?.firstOrNull()?.recid
        if (recId != lastRecId) {
            exposedBubbleIds.clear()
            lastRecId = recId
        }
        // Bubbles are never submitted here directly. fetchLocalSmartBubble calls applyBubbles,
        // either at once or after its asynchronous lookup.
        fetchLocalSmartBubble()
    }

    /**
     * 检查推荐项是否超过半屏可见，超过则上报曝光。
     */
    private fun reportBubbleExposureInternal() {
        val adapter = adapter ?: return
        if (recyclerView.visibility != View.VISIBLE) return
        forEachVisibleItem { position ->
            val list = adapter.currentList
            // A position reported by the layout manager can fall outside currentList while a new
            // list is being applied, so it is bounds-checked before indexing.
            if (position !in list.indices) return@forEachVisibleItem
            val item = list[position]
            val bubbleId = item.bubbleId.orEmpty()
            // Empty ids are never reported, and an id already in the set is skipped.
            if (bubbleId.isEmpty() || !exposedBubbleIds.add(bubbleId)) return@forEachVisibleItem
            AiStatUtils.reportAiEvent(
                "thing_CEjUebZIiAWc8ZPVwT6K5KAaD59SlU29",
                "card_view",
                buildBubbleTrackingParams(item, position)
            )
        }
    }

    /** 上报智能推荐气泡点击打点，返回生成的 rtid（传给点击回调） */
    private fun reportBubbleClick(bubble: BubbleModel, position: Int): String {
        val rtid = AiStatUtils.generateRandomId()
        // Map plus map returns a new map, so the click event carries the exposure fields plus
        // utm_rtid and utm_medium.
        val eventValues = buildBubbleTrackingParams(bubble, position) + mapOf(
            "utm_rtid" to rtid,
            "utm_medium" to TRACE_ID_MEDIUM_RECOMMEND

        )
        AiStatUtils.reportAiEvent(
            "thing_ByM0yA6YD7EOig1gR90ky4owygvBMkJ8",
            "card_click",
            eventValues
        )
        return rtid
    }

    /** 构建气泡打点参数 */
    private fun buildBubbleTrackingParams(bubble: BubbleModel, position: Int): Map<String, Any> {
        // Rank is 1-based: adapter position 0 is reported as "1".
        val rank = (position + 1).toString()
        return mapOf(
            "position_info" to mapOf(
                "position_type" to RECOMMEND_POSITION_TYPE_BUBBLE,
                "position" to rank
            ),
            "ai_recommand" to mapOf(
                "rec_id" to (bubble.recid.orEmpty()),
                "source" to RECOMMEND_POSITION_TYPE_BUBBLE,
                "content_level" to RECOMMEND_CONTENT_LEVEL_BUBBLE,
                "bubble_id" to (bubble.bubbleId.orEmpty()),
                "operation_tag" to with(AnalysisUtil) { bubble.bubbleOperationsTags.joinTagValues() },
                "rank" to rank,
                "skill_name" to (bubble.bubbleAgentKey.orEmpty()),
                "debug_data" to if (bubble.debugData == true) "1" else "0"
            )
        )
    }

    /** 设置推荐气泡区域是否可见（true=显示，false=隐藏） */
    fun setRecommendVisible(visible: Boolean) {
        val hasData = (adapter?.itemCount ?: 0) > 0
        updateVisibility(visible, hasData)
        // Exposure is re-checked only when the section goes from hidden to shown with data. The
        // check is posted so that it runs after layout and sees real item bounds.
        if (visible && !recommendVisible && hasData) {
            recyclerView.post { reportBubbleExposureInternal() }
        }
        recommendVisible = visible
    }

    /** 更新列表高度，返回实际占用高度（含标题固定区域） */
    fun updateListHeight(): Int {
        val totalBubbleCount = adapter?.itemCount ?: 0
        val fixedRecommendHeight = getFixedRecommendHeight()
        // The list is resized only when a cap is set, bubbles exist and the list is visible.
        val maxAllowedHeight = if (maxHeightPx > 0 && totalBubbleCount > 0 && recyclerView.visibility == View.VISIBLE) {
            (maxHeightPx - fixedRecommendHeight).coerceAtLeast(0)
        } else {
            // This return leaves the whole function. The list height stays untouched, and the
            // method returns the last measured height, or the fixed part if nothing has been
            // measured yet.
            return measuredHeight.takeIf { it > 0 } ?: fixedRecommendHeight
        }

        val rawListHeight = calculateListHeight(totalBubbleCount)
        // Example: maxHeightPx 600 and a fixed part of 100 give 500 allowed. Four items of 120
        // with 10 spacing give 480+30=510, so the list is clamped to 500.
        val listHeight = rawListHeight.coerceAtMost(maxAllowedHeight)

        val layoutParams = recyclerView.layoutParams as? LayoutParams
        if (layoutParams != null && layoutParams.height != listHeight) {
            layoutParams.height = listHeight
            recyclerView.layoutParams = layoutParams
        }

        // Nested scrolling is on only when the content is clipped, so in the example above (510 >
        // 500) the list scrolls itself.
        val shouldEnableNestedScroll = rawListHeight > maxAllowedHeight
        recyclerView.isNestedScrollingEnabled = shouldEnableNestedScroll

        return fixedRecommendHeight + listHeight
    }

    /** 更新视图可见性（标题 + RecyclerView） */
    fun updateVisibility(sectionVisible: Boolean, hasBubbleData: Boolean) {
        val tvTitle = binding.tvRecommendTitle

        val hasTitle = !tvTitle.text.isNullOrBlank()
        if (!sectionVisible || !hasTitle) {
            tvTitle.visibility = GONE
        } else if (tvTitle.visibility != VISIBLE) {
            // The title is first made INVISIBLE and only shown in a later post. showTitleIfReady
            // checks recommendVisible and the text again at that point, because either may have
            // changed meanwhile.
            tvTitle.visibility = INVISIBLE
            tvTitle.post { showTitleIfReady() }
        }

        // The list is shown only when the section is visible and there is bubble data. The title
        // is decided separately, by its text.
        recyclerView.visibility = if (sectionVisible && hasBubbleData) VISIBLE else GONE

        updateListHeight()
    }

    /** 设置最大高度限制（像素），0 表示无限制 */
    fun updateMaxHeight(maxHeightPx: Int): Int {
        // Negative input is clamped to 0, which turns the cap off.
        this.maxHeightPx = maxHeightPx.coerceAtLeast(0)
        return updateListHeight()
    }

    /** 推荐气泡所在的 RecyclerView */
    val recyclerView: RecyclerView
        get() = binding.rvAiRecommend

    private fun applyBubbles() {
        // localBubble is null unless the latest fetch found a device, so only a current result is
        // merged.
        val items = BubbleAssembler.assembleBubbles(recommendData, localBubble)
        L.i("AI_LOG_AIHomeGreetingView", "applyBubbles: size=${items.size}")
        // The commit callback runs after the diff is applied, so height, exposure and the
        // content-changed callback all see the new list. Exposure is posted further, until after
        // layout.
        adapter?.submitList(items) {
            updateListHeight()
            binding.rvAiRecommend.post { reportBubbleExposureInternal() }
            showTitleIfReady()
            onRecommendContentChanged?.invoke()
        }
        // This runs at once, before the commit callback, using the new item count. It still runs
        // when the adapter is null, using only visibility.
        updateVisibility(recommendVisible, items.isNotEmpty())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fetchJob?.cancel()
    }

    private fun fetchLocalSmartBubble() {
        // Cancelling the previous job and clearing localBubble keeps a slow earlier lookup from
        // adding its bubble to newer data.
        fetchJob?.cancel()
        localBubble = null
        val service = devOpRecService
        if (service?.getDevOpRecType() == AbFlowDevOpRecType.PLAN_B) {
            // A new scope is created for each fetch. Its only lifecycle link is fetchJob, which is
            // cancelled here and in onDetachedFromWindow.
            fetchJob = CoroutineScope(Dispatchers.Main).launch {
                val deferred = async(Dispatchers.IO) {
                    service?.getDeviceActionUI()
                }
                // Null here means either the 300 ms timeout ran out or the service returned null.
                // Both cases are handled the same way.
                val device = withTimeoutOrNull(300) { deferred.await() }
                if (device == null) {
                    L.i("AI_LOG_AIHomeGreetingView", "fetchLocalSmartBubble: timeout after 300ms or no recommended device")
                    deferred.cancel()
                }
                localBubble = if (device != null) {
                    BubbleModel(
                        bubbleType = 2,
                        parentGroupType = 3,
                        bubbleAgentKey = "AppAI",
                        text = context.getString(R.string.N1),
                        emoji = "💡",
                        bubbleImageType = "_RecDPAction"
                    )
                } else null
                L.i("AI_LOG_AIHomeGreetingView", "fetchLocalSmartBubble: device=${device?.name}, apply bubbles once")
                // Each branch calls applyBubbles exactly once per fetch, unless the job is
                // cancelled first.
                applyBubbles()
            }
        } else {
            L.i("AI_LOG_AIHomeGreetingView", "fetchLocalSmartBubble: no service or not PLAN_B")
            applyBubbles()
        }
    }

    private fun showTitleIfReady() {
        val tvTitle = binding.tvRecommendTitle
        if (tvTitle.visibility == INVISIBLE && recommendVisible && !tvTitle.text.isNullOrBlank()) {
            tvTitle.visibility = VISIBLE
        }
    }

    private fun getFixedRecommendHeight(): Int {
        // This fixed part covers this layout's own padding, the title with its margins, and only
        // the margins of the list. calculateListHeight adds the list's own height.
        var height = paddingTop + paddingBottom
        height += getViewHeightWithMargins(binding.tvRecommendTitle)
        height += getVerticalMargins(binding.rvAiRecommend)
        return height
    }

    private fun getViewHeightWithMargins(view: View): Int {
        // A GONE title adds nothing, so hiding it gives the list more room under the cap.
        if (view.visibility == GONE) return 0
        measureChild(view)
        return view.measuredHeight + getVerticalMargins(view)
    }

    private fun measureChild(view: View) {
        // A child is measured here only when it has no height yet and this layout already has a
        // width. The width is limited to the space inside the padding, and the height is
        // unspecified so the child reports its natural height.
        if (view.measuredHeight <= 0 && measuredWidth > 0) {
            val widthSpec = MeasureSpec.makeMeasureSpec(
                (measuredWidth - paddingStart - paddingEnd).coerceAtLeast(0),
                MeasureSpec.AT_MOST
            )
            val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, heightSpec)
        }
    }

    private fun getVerticalMargins(view: View): Int {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
        return (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
    }

    private fun calculateListHeight(totalBubbleCount: Int): Int {
        if (totalBubbleCount <= 0) return 0

        val itemHeight = resources.getDimensionPixelSize(R.dimen.a)
        val spaceSize = resources.getDimensionPixelSize(R.dimen.b)
        val totalItemHeight = itemHeight * totalBubbleCount
        // Gaps sit only between items, matching BubbleItemSpaceDecoration. For example, 3 items
        // give 3 item heights plus 2 spacings.
        val totalSpaceHeight = if (totalBubbleCount > 1) spaceSize * (totalBubbleCount - 1) else 0
        return totalItemHeight + totalSpaceHeight
    }

    /** 遍历可见的气泡 item（可见比例 ≥ 一半） */
    private fun forEachVisibleItem(onItemVisible: (position: Int) -> Unit) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (firstVisible > lastVisible) return
        for (position in firstVisible..lastVisible) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) ?: continue
            val itemView = viewHolder.itemView
            val visibleRect = Rect()
            itemView.getGlobalVisibleRect(visibleRect)
            val visibleHeight = visibleRect.height()
            val itemHeight = itemView.height
            // An item counts as visible when at least half of its height shows. Multiplying avoids
            // integer division: with a height of 100, 50 visible pixels qualify and 49 do not.
            val isVisible = itemHeight > 0 && visibleHeight * 2 >= itemHeight
            if (isVisible) {
                onItemVisible(position)
            }
        }
    }

    private class BubbleItemSpaceDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val spacing = context.resources.getDimensionPixelSize(R.dimen.b)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            // state.itemCount is the full item count, so every item except the last gets bottom
            // spacing. The last item gets none.
            if (position != state.itemCount - 1) {
                outRect.bottom = spacing
            }
        }
    }
}
