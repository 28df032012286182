/*
 * Builds an assistant panel with three parts: a horizontal strip of recommended agents (with an
 * optional square card at its head), a vertical list of sub-commands for the selected agent, and a
 * container holding a feature view built for that agent. Clicks on the adapters, setCurrentAgent
 * and setTopicSource all lead into showAgent. showAgent refreshes the command list, collapses it,
 * rebuilds the feature view and reports a view event, and results leave through
 * OnAIAgentViewListener. refreshAgents reloads the strip from the cached agent repository and the
 * recommendation repository, and re-inserts a pinned agent at the front. Exposure reports are
 * deduplicated through two id sets, reset when the first item's recid changes or when the command
 * list opens anew.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.bean.AgentCommandBean
import com.calverex.smart.ai.aiassistant.repo.AIAgentRepo
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.bubble.BubbleClickDispatcher
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.data.bubble.QueryModel
import com.calverex.smart.ai.aiassistant.ui.extension.applyEmojiText
import com.calverex.smart.ai.aiassistant.ui.view.agent.AgentActionDispatcher
import com.calverex.smart.ai.aiassistant.ui.view.func.AIAgentFuncViewFactory
import com.calverex.smart.ai.aiassistant.ui.view.func.AIDeviceControlFuncView
import com.calverex.smart.ai.aiassistant.ui.view.func.AINoteFuncView
import com.calverex.smart.ai.aiassistant.ui.view.func.KeyboardListener
import com.calverex.smart.ai.aiassistant.ui.view.func.findFragmentActivity
import com.calverex.smart.ai.aiassistant.ui.vm.func.AIAgentFuncResultViewModel
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.aiassistant.util.AnalysisUtil
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.dp

class AIAgentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * First child of the inflated layout; onMeasure and onLayout size and place only this view.
     */
    private val headerView: View
    private val agentHeader: View
    private val agentIcon: ImageView
    private val agentName: TextView
    private val closeButton: ImageView
    private val agentRecyclerView: RecyclerView
    private val cmdRecyclerView: RecyclerView
    private val funcContainer: LinearLayout
    /**
     * Requested open state of the command list. Posted callbacks re-check it, so a collapse issued
     * before the post runs cancels the deferred show.
     */
    private var topicVisible: Boolean = false
    /**
     * Fade-in set for command rows; it is cancelled on every visibility change and on detach.
     */
    private var topicAnimator: AnimatorSet? = null
    /**
     * Invoked on layout changes while the command list is open, after it has been shown, and when
     * it closes after having been open.
     */
    var onTopicListLayoutChanged: (() -> Unit)? = null

    /**
     * 从小程序返回时置顶、且不在 agent 列表中的 agent。
     * 该 agent 已在列表中时清除。
     */
    private var pinnedAgent: BubbleModel? = null

    /** 当前选中的 agent，用于清空/重新选中时获取 id、agentKey。 */
    private var currentAgent: BubbleModel? = null

    private var lastRecid: String? = null                       // 当前列表首项的 recid，recid 变化时清空已曝光集合

    private var listener: OnAIAgentViewListener? = null

    /**
     * Resolved once at construction from the activity found by findFragmentActivity; clearFuncView
     * uses it to reset a stored result, and it is null when no activity is found.
     */
    private val funcResultViewModel = findFragmentActivity()?.let { activity ->
        ViewModelProvider(activity).get(AIAgentFuncResultViewModel::class.java)
    }

    /**
     * The listener is only stored here; it reaches a feature view the next time bindFuncView
     * builds one, so an already bound view keeps the listener it was given.
     */
    fun setFunViewKeyboardListener(listener: KeyboardListener) {
        this.keyboardListener = listener
    }

    private var keyboardListener: KeyboardListener? = null

    private val mAgentAdapter by lazy { AIAgentAdapter() }

    private val mAgentCmdAdapter by lazy { AIAgentCmdAdapter(mutableListOf()) }

    /** agent 列表数据源，由 [updateAgentAdapter] 同步到适配器。 */
    private val agentList = ArrayList<BubbleModel>()

    /** 当前已过滤（command 非空）、已反转的子指令列表；变化时调用 [updateCommands] 刷新。 */
    private var subCommands: List<QueryModel> = emptyList()

    private val exposedBubbleIds = HashSet<String>()             // 已上报过 bubble 曝光的 bubbleId 集合
    private val exposedQueryKeys = HashSet<String>()             // 已上报过 query 曝光的 "bubbleId#queryId" 集合

    /**
     * The order matters: the layout must be inflated before any findViewById, and the non-null
     * view fields must all be assigned before the adapters' listeners are wired.
     */
    init {
        // A clickable view consumes touches on its area, so they do not reach views underneath the
        // panel.
        isClickable = true
        // Clipping is off here and on the header, so the header and its children can draw outside
        // their bounds, for example when onLayout places the header partly above this view.
        clipChildren = false
        clipToPadding = false
        // Inflating with attachToRoot true adds the layout's content to this FrameLayout, so
        // getChildAt(0) below is its first top-level view.
        LayoutInflater.from(context).inflate(R.layout.ai_agent_view, this, true)
        headerView = getChildAt(0).apply {
            (this as? ViewGroup)?.apply {
                clipChildren = false
                clipToPadding = false
            }
        }

        // 使用 findViewById 获取子 View
        agentHeader = findViewById(R.id.layoutAgentHeader)
        agentIcon = findViewById(R.id.ivAgentIcon)
        agentName = findViewById(R.id.tvAgentName)
        closeButton = findViewById(R.id.ivAgentClose)
        // Collapses to the agent strip and drops the feature view, then reports a null agent with
        // a null utm_rtid to the listener; currentAgent itself is left unchanged by this path.
        closeButton.setOnClickListener {
            // 清空 topic 列表和 agent header
            setTopicsExpanded()
            clearFuncView()    // 清空功能视图
            listener?.onAgentClick(null, null)
        }

        agentRecyclerView = findViewById<RecyclerView>(R.id.rvAgentList).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(HorizontalGuideDecoration(context))
            adapter = mAgentAdapter
            // 水平滚动结束后触发 bubble 曝光上报，与下方子指令上报对齐。
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    // Exposure is checked only when scrolling settles, so each fling is measured
                    // once rather than on every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        trackBubbleExposure()
                    }
                }
            })
        }
        cmdRecyclerView = findViewById<RecyclerView>(R.id.rvAgentCmdList).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mAgentCmdAdapter
            // The layout animation runs on the rows when the list first lays them out; the per-row
            // fade in animateTopicsIn is separate from it.
            layoutAnimation = android.view.animation.AnimationUtils.loadLayoutAnimation(
                context,
                R.anim.ai_agent_cmd_layout_anim
            )
            // Fires on every layout pass of the list, including changes in item count, but it is
            // forwarded only while the list is marked open.
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (topicVisible) onTopicListLayoutChanged?.invoke()
            }
            // 竖直滚动结束后触发子 query 曝光上报，与上方 bubble 上报对齐。
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        trackQueryExposure()
                    }
                }
            })
        }

        funcContainer = findViewById(R.id.funcView)

        // The position received here is already the data index, with the square card offset
        // removed by the adapter, so rank in buildBubbleParams equals the index plus one.
        mAgentAdapter.setOnAgentClickListener { agent, position ->
            // ai.stat：展开时 agent 名称点击（card_click）。
            // 随机 rtid 由 trackCardClick() 生成并写入 utm_rtid。
            val utmRtid = trackCardClick(agent, position)

            // 由 AgentActionDispatcher 处理的 agent 跳过下方的选中流程。
            // 埋点放在分发前，确保该路径同样能上报。
            if (AgentActionDispatcher.dispatch(context, AgentCommandBean(agentKey = agent.agentKey))) return@setOnAgentClickListener
            // 1. 自身状态更新：展示选中 agent、关闭指令列表、绑定 func 视图（内部记录埋点）
            showAgent(agent, fromClick = true)
            // 2. 向外部广播 agent 点击结果，同时把新生成的 utm_rtid 透传出去。
            listener?.onAgentClick(agent, utmRtid)
        }

        // runCatching stops a routing failure from escaping the click handler; the failure is
        // dropped without any report.
        mAgentAdapter.setOnSquareClickListener { inspirationUrl ->
            val linkUrl =
                BubbleClickDispatcher.appendTrackingParams(null, inspirationUrl)
            runCatching { UrlRouter.open(context, linkUrl) }
        }

        // The position is the row's index in the filtered, reversed command list, so its rank
        // follows the displayed order.
        mAgentCmdAdapter.setOnCommandClickListener { agent, subModel, position ->
            // ai.stat：展开时子 query 名称点击（card_click）。
            trackQueryCardClick(agent, subModel, position)

            // 通知外部子 query 被点击
            listener?.onQueryClick(agent, subModel)
        }
    }

    /**
     * Cancelling the fade avoids animating detached rows. Clearing the listeners means later
     * clicks reach no outside callback, and later feature views get a null keyboard listener.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        topicAnimator?.cancel()
        listener = null
        keyboardListener = null
    }

    // 只测量并布局 headerView，并将其贴底摆放
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // FrameLayout gives its children MarginLayoutParams subclasses, so the cast holds for the
        // inflated header.
        val lp = headerView.layoutParams as ViewGroup.MarginLayoutParams
        // The header's width is limited by the parent's spec minus this view's padding and the
        // header's horizontal margins.
        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthMeasureSpec,
            paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin,
            lp.width
        )
        // An UNSPECIFIED height lets the header report its full natural height, whatever space the
        // parent offers.
        val childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        headerView.measure(childWidthSpec, childHeightSpec)
        val width = maxOf(
            suggestedMinimumWidth,
            headerView.measuredWidth + paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin
        )
        // Example: a 400 px header with no padding or margins gives 300 under AT_MOST 300, 500
        // under EXACTLY 500 and 400 when UNSPECIFIED.
        var height = headerView.measuredHeight + paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin
        when (View.MeasureSpec.getMode(heightMeasureSpec)) {
            View.MeasureSpec.AT_MOST -> height = minOf(height, View.MeasureSpec.getSize(heightMeasureSpec))
            View.MeasureSpec.EXACTLY -> height = View.MeasureSpec.getSize(heightMeasureSpec)
        }
        // resolveSizeAndState carries the header's too-small flags upward; the height flags are
        // shifted into the height-state bits that resolveSizeAndState expects.
        setMeasuredDimension(
            View.resolveSizeAndState(width, widthMeasureSpec, headerView.measuredState),
            View.resolveSizeAndState(
                maxOf(suggestedMinimumHeight, height),
                heightMeasureSpec,
                headerView.measuredState shl View.MEASURED_HEIGHT_STATE_SHIFT
            )
        )
    }

    /**
     * The header is anchored to the bottom edge. Example: measured height 300, header 400, no
     * padding or margins gives childTop −100, so the header's top 100 px overflow upward, where
     * clipping is disabled.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val lp = headerView.layoutParams as ViewGroup.MarginLayoutParams
        val childLeft = paddingLeft + lp.leftMargin
        val childTop = measuredHeight - paddingBottom - lp.bottomMargin - headerView.measuredHeight
        headerView.layout(
            childLeft,
            childTop,
            headerView.measuredWidth + childLeft,
            headerView.measuredHeight + childTop
        )
    }

    fun setOnAIAgentViewListener(listener: OnAIAgentViewListener) {
        this.listener = listener
    }

    /**
     * Applies an agent as a non-click selection (default_click=1). Unlike setCurrentAgent, it has
     * no same-agent check and no reordering.
     */
    fun setTopicSource(agent: BubbleModel) {
        showAgent(agent)
    }

    /**
     * 应用 agent 到面板并展示其功能视图。
     *
     * 强制收起指令列表（且不触发动画），再委托 [bindFuncView] 设置 func 区域，最后上报埋点。
     *
     * @param fromClick true 表示用户手动点击卡片（`default_click=0`），
     *                  false 表示非点击触发（`default_click=1`）。
     */
    private fun showAgent(topicData: BubbleModel, fromClick: Boolean = false) {
        agentHeader.isVisible = false
        // 没有 agentKey 且列表非空时才显示 agent 列表
        agentRecyclerView.isVisible =
            topicData.agentKey.isNullOrEmpty() && agentList.isNotEmpty()
        // currentAgent is set before the other steps; setCurrentAgent later compares against it to
        // skip repeated calls.
        currentAgent = topicData
        updateCommands(topicData)
        // subCommands was just replaced, so this closes the list without animation; the user must
        // expand it again to see the new commands.
        setTopicListVisible(visible = false, animate = false)
        bindFuncView(topicData)
        // agent 曝光（card_view，带 recommend_list）。
        trackAgentClick(topicData, fromClick = fromClick)
    }

    /**
     * agentList is rebuilt from the repository cache on each call, which discards in-memory
     * reordering done by setCurrentAgent. The pinned agent is inserted at index 0 only when its
     * bubbleId and agentKey pair is absent; if present, it stays where the cache puts it.
     */
    fun refreshAgents() {
        val cachedList = AIAgentRepo.getInstance().getCachedAgentList()
        val recommendData = AIRecoMemoryRepo.getInstance().getRecommendData()
        val aiSquareUrl = recommendData?.querySquareURL
        agentList.clear()
        if (!cachedList.isNullOrEmpty()) agentList.addAll(cachedList)

        // 置顶的 agent 不在列表中时插到首位
        val pinned = pinnedAgent
        if (pinned != null) {
            val alreadyInList = agentList.any { it.bubbleId == pinned.bubbleId && it.agentKey == pinned.agentKey }
            if (!alreadyInList) agentList.add(0, pinned)
        }
        // The strip is shown when there are agents or a square URL; an empty cache with a URL
        // shows a strip holding only the square card.
        val hasContent = agentList.isNotEmpty() || !aiSquareUrl.isNullOrEmpty()
        agentRecyclerView.isVisible = hasContent
        setTopicListVisible(false, animate = false)
        // recid 变化时清空已曝光集合，保证新一轮数据能正常上报。
        val currentRecid = agentList.firstOrNull()?.recid
        if (currentRecid != lastRecid) {
            exposedBubbleIds.clear()
            lastRecid = currentRecid
        }
        // The square URL is passed explicitly here; other callers rely on the default and keep the
        // adapter's current URL.
        updateAgentAdapter(squareUrl = aiSquareUrl)
        // ai.stat：刷新后子 agent 曝光（card_view，带 recommend_list）。
        trackAgentExposure()
        // 等 RecyclerView 完成布局后再判断可见的 bubble 并上报 card_view。
        agentRecyclerView.post { trackBubbleExposure() }
    }

    // ========================= ai.stat 埋点 =========================

    /**
     * 构造 bubble 相关埋点公共参数，供 click / view 复用，避免字段不一致。
     */
    private fun buildBubbleParams(talk: BubbleModel, position: Int): Map<String, Any> {
        // Position is a 0-based data index, so index 0 reports position and rank "1"; missing ids
        // are reported as empty strings.
        val rank = (position + 1).toString()
        return mapOf(
            "position_info" to mapOf(
                "position_type" to "ai_shortcut",
                "position" to rank
            ),
            "ai_recommand" to mapOf(
                "rec_id" to (talk.recid ?: ""),
                "source" to "ai_shortcut",
                "content_level" to "bubble",
                "bubble_id" to (talk.bubbleId ?: ""),
                "operation_tag" to AnalysisUtil.run { talk.bubbleOperationsTags.joinTagValues() },
                "rank" to rank,
                "skill_name" to (talk.bubbleAgentKey ?: ""),
                "debug_data" to if (talk.debugData == true) "1" else "0"
            )
        )
    }

    /**
     * 构造 query 相关埋点公共参数。
     * rec_id / bubble_id 由 [agent] 回填，skill_name / debug_data 取自 [query]。
     */
    private fun buildQueryParams(
    agent: BubbleModel?,
    query: QueryModel,
    position: Int
): Map<String, Any> {
        // Same rank rule as buildBubbleParams. A null agent yields empty rec_id and bubble_id,
        // while query-level fields come from the query alone.
        val rank = (position + 1).toString()
        return mapOf(
            "position_info" to mapOf(
                "position_type" to "ai_child_topic",
                "position" to rank
            ),
            "ai_recommand" to mapOf(
                "rec_id" to (agent?.recid ?: ""),
                "source" to "ai_child_topic",
                "content_level" to "query",
                "bubble_id" to (agent?.bubbleId ?: ""),
                "query_id" to (query.queryId ?: ""),
                "operation_tag" to AnalysisUtil.run { query.queryOperationsTags.joinTagValues() },
                "rank" to rank,
                "skill_name" to (query.queryAgentKey ?: ""),
                "debug_data" to if (query.debugData == true) "1" else "0"
            )
        )
    }

    /**
     * 上报子 agent 列表曝光（card_view）：
     * 只传 `ai_chat.recommend_list`，即所有子 agent 用逗号拼接后的结果。
     */
    private fun trackAgentExposure() {
        // itemCount includes the square card, so a strip holding only that card still reports,
        // with an empty list.
        if (mAgentAdapter.itemCount <= 0) return
        val agents = mAgentAdapter.getAgents()
        // Each entry is "bubbleId-queryId" through string templates, so agents b1/q1 and b2/null
        // give "b1-q1,b2-null".
        val recommendList = agents.joinToString(separator = ",") { "${it.bubbleId}-${it.queryId}" }
        AiStatUtils.reportAiEvent(  // card_view：agent 曝光
            eventId = "thing_6Z3Qzzpqc9k4htkTWubFVc6DPLfvRZdY",
            businessEventType = "card_view",
            params = mapOf(
                "ai_chat" to mapOf(
                    "recommend_list" to recommendList
                )
            )
        )
    }

    /**
     * 切换展示的 agent 后上报曝光埋点（card_view）。
     *
     * `ai_chat` 下包含子指令拼接成的 `recommend_list`、当前 agent 的 agentKey（`ai_recommend`）
     * 以及 `default_click`：
     * - `fromClick=true` 表示用户手动点击卡片触发（`default_click=0`）；
     * - `false` 表示非点击触发（`default_click=1`）。
     */
    private fun trackAgentClick(talk: BubbleModel, fromClick: Boolean) {
        // joinToString defaults to ", " (comma and space), unlike the plain comma in
        // trackAgentExposure; a null subRecommendation reports a null recommend_list.
        val talkPoint = talk.subRecommendation?.joinToString { it.trackQueryLabel }

        AiStatUtils.reportAiEvent(
            eventId = "thing_TCnJ1tHDDjbHC3QlISYrNUmgen5soZaF",
            businessEventType = "card_view",
            params = mapOf(
                "ai_chat" to mapOf(
                    "recommend_list" to talkPoint,
                    "ai_recommend" to talk.agentKey,
                    "default_click" to if (fromClick) 0 else 1
                )
            )
        )
    }

    /**
     * agent 列表可见时，对至少一半宽度可见的 bubble 上报 card_view 曝光。
     *
     * 已上报过的 bubbleId 记入 [exposedBubbleIds]，不会重复上报；
     * 集合在 [refreshAgents] 检测到 recid 变化时清空。
     */
    private fun trackBubbleExposure() {
        if (agentRecyclerView.isVisible.not()) return
        // Positions here are adapter positions, which include the square card at 0 when present.
        val layoutManager = agentRecyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first < 0 || last < 0) return
        val agents = mAgentAdapter.getAgents()
        for (visualPos in first..last) {
            // The square card maps to −1 and is skipped. Example: with the card shown, visible
            // positions 0..3 become data indexes −1..2, and only 0..2 are checked.
            val dataPos = mAgentAdapter.getAgentIndex(visualPos)
            if (dataPos < 0 || dataPos >= agents.size) continue
            // A row with no bound holder is skipped; a later idle scroll or refresh retries it.
            val vh = agentRecyclerView.findViewHolderForAdapterPosition(visualPos) ?: continue
            val holderView = vh.itemView
            // Example: a 200 px wide item counts with 100 px visible (200 ≥ 200) and not with 99
            // px (198 < 200).
            val visibleRect = Rect()
            holderView.getGlobalVisibleRect(visibleRect)
            val visibleWidth = visibleRect.width()
            // 可见宽度不少于一半时视为可见
            val isHalfVisible = holderView.width > 0 && visibleWidth * 2 >= holderView.width
            if (!isHalfVisible) continue
            val talk = agents[dataPos]
            val bubbleId = talk.bubbleId ?: ""
            // add returns false for an id already present, so one call both checks and records; an
            // empty id is never recorded or reported.
            if (bubbleId.isEmpty() || !exposedBubbleIds.add(bubbleId)) continue
            val params = buildBubbleParams(talk, dataPos)
            AiStatUtils.reportAiEvent(
                eventId = "thing_CEjUebZIiAWc8ZPVwT6K5KAaD59SlU29",
                businessEventType = "card_view",
                params = params
            )
        }
    }

    /**
     * Blank commands are dropped and the rest reversed. Example: A("x"), B(""), C("y") become C,
     * A.
     */
    private fun updateCommands(agent: BubbleModel) {
        subCommands = agent.subRecommendation
            ?.filter { !it.command.isNullOrBlank() }
            ?.reversed()
            .orEmpty()
        // Resetting the scroll keeps a new agent's list from opening at the previous agent's
        // offset.
        cmdRecyclerView.scrollToPosition(0)
        mAgentCmdAdapter.setCommands(subCommands)
        mAgentCmdAdapter.setAgent(agent)
        // The two setters do not notify, so this full refresh must follow both of them.
        mAgentCmdAdapter.notifyDataSetChanged()
    }

    private fun updateAgentAdapter(squareUrl: String? = mAgentAdapter.getSquareURL()) {
        mAgentAdapter.setData(agentList, squareUrl)
    }

    /**
     * Only attached rows are touched; rows bound later get alpha 1 in onBindViewHolder.
     */
    private fun setChildrenAlpha(alpha: Float) {
        for (i in 0 until cmdRecyclerView.childCount) {
            cmdRecyclerView.getChildAt(i)?.alpha = alpha
        }
    }

    /**
     * Rows are taken from the last child index down to 0, so the child at the last index starts at
     * once and each earlier one waits 260 ms more. Three rows start at 0, 260 and 520 ms, and each
     * fades over 160 ms.
     */
    private fun animateTopicsIn() {
        val children = (cmdRecyclerView.childCount - 1 downTo 0).mapNotNull { cmdRecyclerView.getChildAt(it) }
        // Having no attached rows means nothing to animate; the list was already made visible by
        // the caller.
        if (children.isEmpty()) return

        // All rows are zeroed before the set starts, so delayed rows stay hidden instead of
        // flashing until their turn.
        children.forEach { it.alpha = 0f }
        topicAnimator = AnimatorSet().apply {
            playTogether(children.mapIndexed { position, child ->
                ObjectAnimator.ofFloat(child, View.ALPHA, 0f, 1f).apply {
                    duration = 160
                    startDelay = 260L * position
                    interpolator = AccelerateDecelerateInterpolator()
                }
            })
            start()
        }
    }

    /**
     * Any running fade is cancelled first. Requesting visible with no commands takes the hide
     * branch, while topicVisible still keeps the requested value.
     */
    fun setTopicListVisible(visible: Boolean, animate: Boolean) {
        val wasVisible = topicVisible
        topicVisible = visible
        topicAnimator?.cancel()

        val hasData = subCommands.isNotEmpty()
        when {
            visible && hasData -> {
                // 新展开：清空已曝光集合，使同一指令列表关闭后再次展开时能重新触发 query 曝光上报
                if (!wasVisible) exposedQueryKeys.clear()
                // When animating, the list is INVISIBLE so rows are laid out without being drawn,
                // then revealed and faded after the post.
                cmdRecyclerView.visibility = if (animate) View.INVISIBLE else View.VISIBLE
                // Posting waits until the list has laid out its rows, so the fade, the callback
                // and the exposure check see attached children.
                cmdRecyclerView.post {
                    if (!topicVisible) return@post
                    if (animate) {
                        cmdRecyclerView.isVisible = true
                        animateTopicsIn()
                    } else {
                        // Without animation, any rows left at alpha 0 by a cancelled fade are
                        // restored at once.
                        setChildrenAlpha(1f)
                    }
                    onTopicListLayoutChanged?.invoke()
                    trackQueryExposure()
                }
            }

            else -> {
                cmdRecyclerView.isVisible = false
                setChildrenAlpha(1f)
                // The callback runs only on a real open-to-closed change, not on repeated
                // collapses.
                if (wasVisible) onTopicListLayoutChanged?.invoke()
            }
        }
    }

    /**
     * With the default false, the commands are cleared and the list closed; with true the command
     * list is left as is. Either way the strip follows agentList alone, ignoring the square URL
     * that refreshAgents also considers.
     */
    fun setTopicsExpanded(expanded: Boolean = false) {
        if (!expanded) {
            // 收起时清空子指令并隐藏指令列表（不播放动画）
            subCommands = emptyList()
            setTopicListVisible(visible = false, animate = false)
        }
        agentHeader.isVisible = false
        if (agentList.isEmpty()) {
            agentRecyclerView.isVisible = false
        } else {
            // Agent exposure is reported each time the strip is shown here, while bubble exposure
            // stays deduplicated by exposedBubbleIds.
            agentRecyclerView.isVisible = true
            // agent 列表曝光（card_view，带 recommend_list）。
            trackAgentExposure()
            // ai.stat：展开 agent 列表后，重新判断可见的 bubble 并上报 card_view；同 recid 下保持去重。
            agentRecyclerView.post { trackBubbleExposure() }
        }
    }

    private fun clearFuncView() {
        // The stored result is cleared before the views are removed.
        funcResultViewModel?.clearResult()
        funcContainer.removeAllViews()
        addDividerIfNeeded(0)
    }

    /**
     * 根据当前 [agent] 调用 [AIAgentFuncViewFactory.create] 构建对应的功能视图，
     * 并嵌入到 [funcContainer] 中。若工厂返回 null 或视图不可用，则 [funcContainer] 保持清空。
     */
    private fun bindFuncView(agent: BubbleModel) {
        val funcView = AIAgentFuncViewFactory.create(context, agent)
        funcContainer.removeAllViews()
        // A null or unavailable feature view leaves the container empty.
        if (funcView?.isAvailable() == true) {
            // The keyboard listener is handed over at bind time, so setFunViewKeyboardListener
            // must be called earlier to reach this view.
            funcView.setFuncViewKeyboardListener(keyboardListener)
            val view = funcView.getRealView()
            funcContainer.addView(view)
            // Posting lets the container lay out the new view first; the top margin and divider
            // apply only when the container then has a positive height.
            funcContainer.post {
                val topMargin = if (funcContainer.height > 0) {
                    resources.getDimensionPixelSize(com.calverex.smart.base.R.dimen.d)
                } else {
                    0
                }
                val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = topMargin
                view.layoutParams = lp

                // The divider is appended after the feature view, and only when the margin is
                // positive.
                addDividerIfNeeded(topMargin)
            }
        } else {
            addDividerIfNeeded(0)
        }
    }

    /**
     * 上边距大于 0 时，在 [funcContainer] 末尾追加一条横向分割线。
     */
    private fun addDividerIfNeeded(topMargin: Int): Unit {
        if (topMargin > 0) {
            funcContainer.addView(
                createDivider(),
            )
        }
    }

    /**
     * The divider is full width and 1 px high, with equal top and bottom margins taken from a
     * dimension resource.
     */
    private fun createDivider(): View {
        return View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1,
            ).apply {
                val vertical = resources.getDimensionPixelSize(com.calverex.smart.base.R.dimen.h)
                setMargins(0, vertical, 0, vertical)
            }
            setBackgroundResource(com.calverex.smart.theme.R.color.C)
        }
    }

    /**
     * 在 [funcContainer] 的视图树中深度优先查找 [AIDeviceControlFuncView]，
     * 命中第一个即返回，未命中返回 null。
     */
    private fun findDeviceControlView(view: View?): AIDeviceControlFuncView? {
        if (view == null) return null
        if (view is AIDeviceControlFuncView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findDeviceControlView(view.getChildAt(i))
                if (found != null) return found
            }
        }
        return null
    }

    /** 隐藏当前的设备控制视图，未找到控件返回 false。 */
    fun hideDeviceControl(): Boolean {
        // The search starts at funcContainer itself and returns the first match found depth-first.
        val view = findDeviceControlView(funcContainer) ?: return false
        view.hide()
        return true
    }

    /** 查找 [funcContainer] 当前视图树中挂载的 [AINoteFuncView]，递归深度优先遍历。 */
    private fun findNoteView(view: View?): AINoteFuncView? {
        if (view == null) return null
        if (view is AINoteFuncView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findNoteView(view.getChildAt(i))
                if (found != null) return found
            }
        }
        return null
    }

    fun openDeviceControlFunc() {
        // Does nothing when no device control view is mounted.
        findDeviceControlView(funcContainer)?.show()
    }

    fun openAiNoteFunc() {
        findNoteView(funcContainer)?.show()
    }

    /** 隐藏当前的笔记视图，未找到控件返回 false。 */
    fun hideNoteFunc(): Boolean {
        val view = findNoteView(funcContainer) ?: return false
        view.hide()
        return true
    }

    /**
     * Takes raw screen coordinates. Only VISIBLE counts, so a list still INVISIBLE before its fade
     * returns false.
     */
    fun isTouchInsideList(rawX: Float, rawY: Float): Boolean {
        if (cmdRecyclerView.visibility != View.VISIBLE) return false
        val width = cmdRecyclerView.width
        val height = cmdRecyclerView.height
        if (width <= 0 || height <= 0) return false

        val location = IntArray(2)
        cmdRecyclerView.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + width
        val bottom = top + height
        // The bounds are inclusive. Example: a 300×200 list at screen (0, 500) accepts x 0..300
        // and y 500..700, edges included.
        return rawX in left.toFloat()..right.toFloat() && rawY in top.toFloat()..bottom.toFloat()
    }

    fun getRelativeRect(target: View): Rect? {
        // Unlike isTouchInsideList, an INVISIBLE list still yields a rect; only GONE or an
        // unmeasured list returns null.
        if (cmdRecyclerView.visibility == View.GONE) return null
        val width = cmdRecyclerView.width
        val height = cmdRecyclerView.height
        if (width <= 0 || height <= 0) return null

        val targetLoc = IntArray(2)
        val cmdLoc = IntArray(2)
        target.getLocationOnScreen(targetLoc)
        cmdRecyclerView.getLocationOnScreen(cmdLoc)

        // The rect is in the target's coordinates. Example: target at (0, 100) and a 300×200 list
        // at (20, 600) give Rect(20, 500, 320, 700).
        val left = cmdLoc[0] - targetLoc[0]
        val top = cmdLoc[1] - targetLoc[1]
        return Rect(left, top, left + width, top + height)
    }

    fun setCurrentAgent(
        agent: BubbleModel?,
        expandTopic: Boolean,
        fromMiniApp: Boolean
    ) {
        // A null agent clears the selection, applies expandTopic to the command list and removes
        // the feature view.
        if (agent == null) {
            currentAgent = null
            setTopicsExpanded(expandTopic)
            clearFuncView()
            return
        }

        // 已是同一 agent 时，忽略重复调用
        if (currentAgent?.bubbleId == agent.bubbleId && currentAgent?.agentKey == agent.agentKey) return

        showAgent(agent)
        // 从小程序返回：将该 agent 置顶至列表第一位
        if (fromMiniApp) {
            // 已在列表中则移到首位，否则插入首位并记为置顶
            val existingInList = agentList.firstOrNull { it.bubbleId == agent.bubbleId && it.agentKey == agent.agentKey }
            // An agent already in the list is moved to the front without pinning, so a later
            // refreshAgents returns it to its cached position.
            if (existingInList != null) {
                agentList.remove(existingInList)
                agentList.add(0, existingInList)
                pinnedAgent = null
            } else {
                agentList.add(0, agent)
                pinnedAgent = agent  // 仅对非列表项才保持置顶标记
            }
        }
        // The adapter is refreshed on every non-null path, including calls without fromMiniApp,
        // and it keeps the current square URL.
        updateAgentAdapter()
    }

    /**
     * Unlike showAgent, this leaves the commands untouched, reports nothing and hides the strip
     * unconditionally; an agent without an agentKey is ignored.
     */
    fun selectAgent(agent: BubbleModel) {
        if (agent.agentKey.isNullOrEmpty()) return
        agentHeader.isVisible = false
        agentRecyclerView.isVisible = false
        currentAgent = agent
        bindFuncView(agent)
    }

    /**
     * Unlike setCurrentAgent(null), this keeps the feature view in place.
     */
    fun clearAgent() {
        currentAgent = null
        setTopicsExpanded()
    }

    /**
     * Only the first hide saves the state, so hide, hide, restore returns to the visibility before
     * the first hide.
     */
    fun hideAgentList() {
        if (savedListVisibility == null) {
            savedListVisibility = agentRecyclerView.visibility
        }
        agentRecyclerView.isVisible = false
    }

    /**
     * The saved state is applied once and then cleared; it overwrites any visibility set by other
     * calls made between hide and restore.
     */
    fun restoreListVisibility() {
        val saved = savedListVisibility
        if (saved != null) {
            savedListVisibility = null
            agentRecyclerView.visibility = saved
            if (saved == View.VISIBLE) {
                trackAgentExposure()
                agentRecyclerView.post { trackBubbleExposure() }
            }
        }
    }

    /** hideAgentList 前保存的可见性状态，null 表示尚未隐藏过 */
    private var savedListVisibility: Int? = null

    interface OnAIAgentViewListener {
        /**
         * Receives a null agent from the close button, and on strip clicks the utm_rtid generated
         * by trackCardClick.
         */
        fun onAgentClick(
            agent: BubbleModel?,
            utmRtid: String? = null
        )

        fun onQueryClick(
            agent: BubbleModel?,
            query: QueryModel
        )
    }

    /**
     * When a square URL is set, the square card takes position 0 and every agent shifts down by
     * one.
     */
    private class AIAgentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var agents: List<BubbleModel> = emptyList()
        private var querySquareURL: String? = null
        /** 广场卡片是否已触发过入场动画，避免 RecyclerView 复用时重新播放。 */
        private var squareExposed = false

        private companion object {
            const val TYPE_AGENT = 0
            const val TYPE_INSPIRATION_SQUARE = 1
        }

        private var agentClickListener: ((BubbleModel, position: Int) -> Unit)? = null
        private var squareClickListener: ((String) -> Unit)? = null

        /**
         * Example: three agents plus a URL give four items; without the URL, three.
         */
        override fun getItemCount(): Int = agents.size + if (hasSquareHeader()) 1 else 0

        override fun getItemViewType(position: Int): Int {
            return if (hasSquareHeader() && position == 0) {
                TYPE_INSPIRATION_SQUARE
            } else {
                TYPE_AGENT
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_INSPIRATION_SQUARE) {
                InspirationSquareViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.ai_agent_item_inspiration_square, parent, false)
                )
            } else {
                AIAgentViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.ai_agent_item, parent, false)
                )
            }
        }

        /**
         * Rebinding the square card does not replay its entrance animation once squareExposed is
         * set.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is InspirationSquareViewHolder -> {
                    // 广场卡片入场：只在未播放过时播放，避免 RecyclerView 滚动复用时重复动效。
                    if (!squareExposed) {
                        squareExposed = true
                        holder.squareView?.apply {
                            scaleX = 0f
                            scaleY = 0f
                            alpha = 0f
                            animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .alpha(1f)
                                .setDuration(900L)
                                .start()
                        }
                    }
                    // The URL is read at click time, so the latest value from setData is used.
                    holder.itemView.setOnClickListener {
                        querySquareURL?.let { squareClickListener?.invoke(it) }
                    }
                }

                is AIAgentViewHolder -> {
                    val agentIndex = toAgentIndex(position)
                    val agent = agents[agentIndex]
                    // The label falls back to agentKey when desc is null or empty.
                    holder.nameView?.text =
                        agent.desc.takeIf { !it.isNullOrEmpty() } ?: agent.agentKey
                    holder.itemView.setOnClickListener {
                        // The current adapter position is preferred at click time, with the bind
                        // position as fallback, and is converted to a data index; the agent itself
                        // is the one captured at bind.
                        val clickPosition =
                            holder.bindingAdapterPosition.takeIf { pos -> pos != RecyclerView.NO_POSITION }
                                ?: position
                        agentClickListener?.invoke(agent, toAgentIndex(clickPosition))
                    }
                }
            }
        }

        private fun hasSquareHeader(): Boolean = !querySquareURL.isNullOrEmpty()

        private fun toAgentIndex(position: Int): Int {
            return if (hasSquareHeader()) position - 1 else position
        }

        fun getAgentIndex(position: Int): Int = toAgentIndex(position)

        fun getAgents(): List<BubbleModel> = agents

        fun getSquareURL(): String? = querySquareURL

        fun setOnAgentClickListener(listener: ((BubbleModel, position: Int) -> Unit)?) {
            agentClickListener = listener
        }

        fun setOnSquareClickListener(listener: ((String) -> Unit)?) {
            squareClickListener = listener
        }

        /**
         * toList copies the incoming list, so later edits to agentList reach the adapter only
         * through another setData.
         */
        fun setData(data: List<BubbleModel>, squareURL: String?) {
            // 灵感广场从无到有时重置入场动画，使其再播放一次。
            val oldHasSquare = !(querySquareURL.isNullOrEmpty())
            val newHasSquare = !(squareURL.isNullOrEmpty())
            // The animation is re-armed only when the square goes from absent to present;
            // replacing one URL with another keeps squareExposed.
            if (!oldHasSquare && newHasSquare) squareExposed = false
            agents = data.toList()
            querySquareURL = squareURL
            notifyDataSetChanged()
        }

        class AIAgentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView? = itemView.findViewById(R.id.tvAgentItemName)
        }

        class InspirationSquareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val squareView: View? = itemView.findViewById(R.id.layoutInspirationSquare)
        }
    }

    // 指令适配器
    private class AIAgentCmdAdapter(
        private var cmd: List<QueryModel>,
        private var agent: BubbleModel? = null
    ) : RecyclerView.Adapter<AIAgentCmdAdapter.AIAgentCmdViewHolder>() {

        // 指令点击监听器
        private var commandClickListener: ((agent: BubbleModel?, subModel: QueryModel, position: Int) -> Unit)? =
            null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AIAgentCmdViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.ai_agent_cmd_item, parent, false)
            return AIAgentCmdViewHolder(view)
        }

        override fun onBindViewHolder(holder: AIAgentCmdViewHolder, position: Int) {
            // Positions map directly onto cmd, since this list has no header card.
            val subCommand = cmd[position]

            val emoji = subCommand.icon?.takeIf(String::isNotEmpty)
            if (emoji != null) {
                holder.iconView?.visibility = View.VISIBLE
                holder.iconView?.applyEmojiText(emoji)
            } else {
                holder.iconView?.visibility = View.GONE
            }
            holder.commandView?.text = subCommand.command
            // Recycled rows may still hold alpha 0 from an interrupted fade, so each bind restores
            // full opacity.
            holder.itemView.alpha = 1f
            holder.itemView.setOnClickListener {
                val clickPosition =
                    holder.bindingAdapterPosition.takeIf { pos -> pos != RecyclerView.NO_POSITION }
                        ?: position
                commandClickListener?.invoke(agent, subCommand, clickPosition)
            }
        }

        /**
         * 获取数据项总数，由列表数据的大小决定
         */
        override fun getItemCount(): Int = cmd.size

        fun getAgent(): BubbleModel? = agent

        fun getCommands(): List<QueryModel> = cmd

        /**
         * This does not notify; updateCommands calls notifyDataSetChanged after both setters.
         */
        fun setCommands(commands: List<QueryModel>) {
            cmd = commands
        }

        /**
         * 设置当前所属的 agent 上下文，用于点击事件时回传
         */
        fun setAgent(agent: BubbleModel?) {
            this.agent = agent
        }

        fun setOnCommandClickListener(listener: ((agent: BubbleModel?, subModel: QueryModel, position: Int) -> Unit)?) {
            commandClickListener = listener
        }

        class AIAgentCmdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // 通过 findViewById 找到图标和指令文字控件
            val iconView: TextView? = itemView.findViewById(R.id.tvCmdIcon)
            val commandView: TextView? = itemView.findViewById(R.id.tvCmdContent)
        }
    }

    /**
    * ai.stat：子 query 列表可见时，对至少一半高度可见的 query 上报 card_view。
    *
    * 每对 "bubbleId#queryId" 只上报一次（记入 [exposedQueryKeys]）。
    *
    * 触发点：
    * - [setTopicListVisible] 打开列表后
    * - cmdRecyclerView 滚动结束后
    */
    private fun trackQueryExposure() {
        if (cmdRecyclerView.isVisible.not()) return
        // Nothing is reported until setAgent has supplied an agent.
        val talkPoint = mAgentCmdAdapter.getAgent() ?: return
        val currentTalkPoints = mAgentCmdAdapter.getCommands()
        if (currentTalkPoints.isEmpty()) return
        val layoutManager = cmdRecyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first < 0 || last < 0) return
        for (pos in first..last) {
            if (pos < 0 || pos >= currentTalkPoints.size) continue
            val vh = cmdRecyclerView.findViewHolderForAdapterPosition(pos) ?: continue
            val v = vh.itemView
            // 以 height 为基准判定可见（子 query 卡片为竖向滚动列表），可见高度不少于一半即可。
            val vr = Rect()
            v.getGlobalVisibleRect(vr)
            val halfVisible = v.height > 0 && vr.height() * 2 >= v.height
            if (!halfVisible) {
                continue
            }
            val queryPoint = currentTalkPoints[pos]
            val bubbleId = talkPoint.bubbleId ?: ""
            val queryId = queryPoint.queryId ?: ""
            // An empty bubbleId is allowed, but a query without an id is skipped.
            if (queryId.isEmpty()) continue
            // Example: bubble "b1" and query "q2" give "b1#q2"; a null bubbleId gives "#q2".
            val key = "$bubbleId#$queryId"
            if (!exposedQueryKeys.add(key)) continue
            AiStatUtils.reportAiEvent(
                eventId = "thing_aePfkgLuGgvNSsCapeuGoN7oREsDmVlm",
                businessEventType = "card_view",
                params = buildQueryParams(
                    agent = talkPoint,
                    query = queryPoint,
                    // pos 为 0-based 索引，上报时 +1 作为 rank。
                    position = pos
                )
            )
        }
    }

    /**
     * Adds 8 dp before every item except the first, with zero outer edges. Example: three items
     * get left offsets 0, 8 dp and 8 dp, and all right offsets are 0.
     */
    private class HorizontalGuideDecoration(
        context: Context
    ) : RecyclerView.ItemDecoration() {

        private val itemSpacing = 8.dp
        private val edgeOffset = 0

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // A view being removed can report NO_POSITION (−1) and then receives the spacing
            // offset.
            val position = parent.getChildAdapterPosition(view)
            outRect.left = if (position == 0) edgeOffset else itemSpacing
            outRect.right = if (position == state.itemCount - 1) edgeOffset else 0
        }
    }

    private class VerticalGuideDecoration() : RecyclerView.ItemDecoration() {
        // 相邻项目之间的间距大小（像素）
        private var bottomSpacing = 0
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // 调用父类方法，保持基础功能
            super.getItemOffsets(outRect, view, parent, state)

            val pos = parent.getChildAdapterPosition(view)

            // 忽略无效位置或最后一项（最后一项不需要额外间距）
            if (pos == RecyclerView.NO_POSITION || pos >= state.itemCount - 1) {
                return
            }

            // 为每项设置底边距
            outRect.bottom = bottomSpacing
        }
    }

    /**
     * 上报一条 bubble 的点击事件（card_click），返回本次生成的 utm_rtid。
     *
     * 参数为 [buildBubbleParams] 的字段，外加 utm_rtid / utm_medium=ai_reco。
     */
    private fun trackCardClick(talk: BubbleModel, position: Int): String {
        // 生成随机 rtid 并通过 utm_rtid 字段上报，同时返回给调用方继续透传。
        val randomRtid = AiStatUtils.generateRandomId()
        // position is the data index from the adapter, so the rank is that index plus one.
        val params = buildBubbleParams(talk, position)
        AiStatUtils.reportAiEvent(  // click：子 agent 点击
            eventId = "thing_ByM0yA6YD7EOig1gR90ky4owygvBMkJ8",
            businessEventType = "card_click",
            params = params +
                mapOf(
                    "utm_rtid" to randomRtid,
                    "utm_medium" to "ai_reco",
                )
        )
        // The same id that was reported is returned, so the listener forwards a value matching the
        // click event.
        return randomRtid
    }

    /**
    * 上报一条子 query 点击事件（card_click）。
    *
    * 参数为 [buildQueryParams] 的字段，外加新生成的 utm_rtid / utm_medium=ai_reco。
    */
    private fun trackQueryCardClick(agent: BubbleModel?, subModel: QueryModel, position: Int) {
        // A fresh utm_rtid is reported but not returned, unlike in trackCardClick.
        AiStatUtils.reportAiEvent(  // click：子 query 名称点击
            eventId = "thing_S55gUZYkECU79xUa5jtj55D5AXC1BoUk",
            businessEventType = "card_click",
            params = buildQueryParams(agent, subModel, position) +
                mapOf(
                    "utm_rtid" to AiStatUtils.generateRandomId(),
                    "utm_medium" to "ai_reco",
                )
        )
    }
}
