/*
 * Hosts the assistant's settings screen as one RecyclerView of grouped cards, first built by
 * buildSettingItems and then patched in place as data arrives. Quota details fetched from a memory
 * repository replace or insert the upgrade card, and the history view model's chat list fills a
 * history card placed just after it. Both of these updates read and replace the adapter's list
 * under one shared mutex. Row taps are routed by comparing a row's title to localized strings,
 * opening sub-pages, a mini app, or a points URL tagged with a fresh tracking id. Deleting a chat
 * first asks the view model whether a task is running, then confirms in a dialog, and delete or
 * rename progress is shown through one shared status handler.
 */
package com.calverex.smart.ai.aiassistant.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.ActivitySettingBinding
import com.calverex.smart.ai.aiassistant.history.HistoryChatViewModel
import com.calverex.smart.ai.aiassistant.history.controller.items.OnChatItemClickListener
import com.calverex.smart.ai.aiassistant.history.controller.items.OnMoreItemClickListener
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatEmptyItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatMoreItemData
import com.calverex.smart.ai.aiassistant.history.datas.IItemData
import com.calverex.smart.ai.aiassistant.history.model.ChatRemoveCheckResponse
import com.calverex.smart.ai.aiassistant.history.model.ResultStatus
import com.calverex.smart.ai.aiassistant.history.utils.HistoryChatUtil
import com.calverex.smart.ai.aiassistant.history.utils.OnSwipeMenuItemClickListener
import com.calverex.smart.ai.aiassistant.history.view.HistoryChatActivity
import com.calverex.smart.ai.aiassistant.history.view.HistoryChatFragment
import com.calverex.smart.ai.aiassistant.repo.AIAgentRepo
import com.calverex.smart.ai.aiassistant.repo.AIQuotaDetailMemoryRepo
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.AiRecommendSetActivity
import com.calverex.smart.ai.aiassistant.ui.data.AiQuotaDetail
import com.calverex.smart.ai.aiassistant.ui.view.agent.AgentKeys
import com.calverex.smart.ai.aiassistant.util.AIBarRatioSupportUtil
import com.calverex.smart.ai.aiassistant.util.AiIapEntrySupport
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.aiassistant.util.ImmersionBarTool
import com.calverex.smart.ai.aiassistant.vibe.VibeAppUtils
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.stencil.base.activity.BaseActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SettingActivity : BaseActivity() {

    companion object {
        private const val TAG = "SettingActivity"
    }

    /**
     * Activity-scoped view model that owns the chat list and the delete and rename status streams;
     * this screen only ever asks it for the first page.
     */
    private val historyViewModel: HistoryChatViewModel by viewModels()

    /**
     * Holds the rows for the whole screen; it must be assigned in initRecyclerView before any
     * observer or quota callback runs, since both read groupAdapter.items.
     */
    lateinit var groupAdapter: GroupSettingAdapter

    lateinit var binding: ActivitySettingBinding

    //AI配额信息
    var quotaDetail: AiQuotaDetail? = null

    /**
     * Keeps the two read-modify-write updates of the adapter list, quota and history, from
     * overlapping, so neither writes back a copy taken before the other's change.
     */
    private val mutex = Mutex()

    /**
     * Registered in onCreate, which the AndroidX result API allows because the activity is not yet
     * started; used by the More row so a RESULT_OK from the history page triggers a reload.
     */
    private lateinit var historyLauncher: ActivityResultLauncher<Intent>

    /**
     * 启动AI推荐设置页，返回后如果有修改则传递结果
     */
    private val recommendLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onRecommendSetResult(result)
    }

    /**
     * Passes RESULT_OK through to this activity's own caller when the recommendation page reports
     * a change; any other result code leaves this activity's result untouched.
     */
    private fun onRecommendSetResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
        }
    }

    override fun getPageName(): String {
        return TAG
    }

    /**
     * Order matters here: the binding must exist before the insets controller uses binding.root,
     * and initRecyclerView must run before initObservers and loadQuotaData, whose callbacks read
     * the lateinit groupAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        historyLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onHistoryResult(result)
        }

        setupImmersionBar()
        initView()
        initRecyclerView()
        initObservers()
        loadQuotaData()
        loadHistoryChatList()
    }

    override fun onResume() {
        // On the first start this repeats the quota request already made in onCreate; the two
        // responses are applied one after the other under the mutex.
        super.onResume()
        // 返回页面时刷新配额信息
        loadQuotaData()
    }

    private fun setupImmersionBar() {
        ImmersionBarTool.setupImmersive(window)
        // Light appearance flags make the system bar icons dark, matching a light page drawn
        // behind the immersive bars.
        WindowInsetsControllerCompat(window, binding.root).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
    }

    private fun initView() {
        // 设置 Toolbar
        binding.toolbar.apply {
            // The title is blank; the toolbar only supplies the back action and its tint.
            setTitleText("")
            setBackClickListener(::onToolbarBackClick)
            setActionColor(ThingTheme.B1().n1)
        }
    }

    private fun onToolbarBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun initObservers() {
        // 历史会话数据
        historyViewModel.chatList.observe(this) { list ->
            lifecycleScope.launch {
                // updateHistoryGroupData suspends on the mutex, so each emission is handled in a
                // coroutine tied to the activity's lifecycle.
                updateHistoryGroupData(list)
            }
        }
        // 删除状态
        historyViewModel.deleteStatus.observe(this) { status ->
            L.i(
                HistoryChatFragment.getTag(),
                "deleteStatus: $status"
            )
            // Delete and rename share one handler, so both show and hide the same progress
            // indicator and toast the returned message.
            dispatchResultStatus(status)
        }
        // 重命名状态
        historyViewModel.reNameStatus.observe(this) { status ->
            L.i(
                HistoryChatFragment.getTag(),
                "reNameStatus: $status"
            )
            dispatchResultStatus(status)
        }
    }

    private fun initRecyclerView() {
        // Starts with an empty list and is filled by buildSettingItems below; later quota and
        // history updates are applied on top of that list.
        groupAdapter = GroupSettingAdapter(
            items = emptyList(),
            onItemClick = { itemData -> handleItemClick(itemData) },
            onPointsCenterClick = { openPointsCenter() },

            onChatItemClickListener = object : OnChatItemClickListener {
                override fun onChatItemClick(itemData: HistoryChatItemData) {
                    L.i(TAG, "click chat item: ${itemData.title}, chatId: ${itemData.chatId}")
                    // A chat row with no id does nothing when tapped.
                    itemData.chatId?.let {
                        HistoryChatUtil.openChat(
                            this@SettingActivity,
                            it,
                            itemData.agentKey
                        )
                    }
                }
            },
            onMoreItemClickListener = object : OnMoreItemClickListener {
                override fun onMoreItemClick(itemData: HistoryChatMoreItemData) {
                    L.i(TAG, "click more item: ${itemData.title}")
                    val intent = Intent(this@SettingActivity, HistoryChatActivity::class.java)
                    // Launched through historyLauncher rather than startActivity so that the
                    // result reaches onHistoryResult.
                    historyLauncher.launch(intent)
                }
            },
            onSwipeMenuItemClickListener = object : OnSwipeMenuItemClickListener {
                override fun onDeleteClick(chatId: Long) {
                    // Deletion is not immediate: the running-task check and a confirmation dialog
                    // come first.
                    checkRunningTaskBeforeDelete(chatId)
                }

                override fun onRenameConfirm(chatId: Long, newName: String) {
                    // Rename goes straight to the view model; its progress and outcome come back
                    // through reNameStatus.
                    historyViewModel.renameChat(chatId, newName)
                }
            }
        )

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@SettingActivity)
            adapter = groupAdapter
            // A null item animator turns off change animations, since every update swaps in a
            // rebuilt list of groups.
            itemAnimator = null
        }
        groupAdapter.updateData(buildSettingItems())
    }

    /**
     * 历史会话页返回 RESULT_OK 时按需刷新历史会话列表
     */
    private fun onHistoryResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            L.i(TAG, "result ok, loadHistoryChatList")
            // Skips the reload while the view model is already loading, so no second first-page
            // request is issued.
            if (!historyViewModel.isLoading) {
                loadHistoryChatList()
            }
        }
    }

    /**
     * Builds the initial rows: an optional upgrade card with placeholder counts 0 of 0, a settings
     * card whose entries depend on the recommendation switch and bar-style support, and a card
     * with feedback plus an optional vibe app entry. Example: with the upgrade entry supported and
     * neither optional setting, the result is upgrade card, settings card with no rows, feedback
     * card.
     */
    private fun buildSettingItems(): List<SettingItem> {
        val itemList = mutableListOf<SettingItem.InnerItem>()
        if (isRecommendSwitchOn()) {
            itemList += SettingItem.InnerItem(title = getString(R.string.ai_assistant_recom_setting))
        }
        if (AIBarRatioSupportUtil.isSupported()) {
            itemList += SettingItem.InnerItem(title = getString(R.string.ai_bar_show_style_setting))
        }

        val outList = ArrayList<SettingItem>()
        if (AiIapEntrySupport.isSupported()) {
            outList += SettingItem.CardGroup(
                groupType = CardGroupType.UPGRADE_SERVICE,
                data = listOf(
                    SettingItem.InnerItem(
                        title = getString(R.string.ai_assistant_quota_title),
                        subTitle = getString(R.string.ai_assistant_quota_daily, 0, 0),
                        rightAction = getString(R.string.ai_assistant_get_more)
                    )
                )
            )
        }
        // The settings card is added even when itemList is empty.
        outList += SettingItem.CardGroup(title = getString(R.string.ai_assistant_setting_title), data = itemList)

        val vibeItemList = mutableListOf<SettingItem.InnerItem>()
        vibeItemList += SettingItem.InnerItem(title = getString(R.string.ai_assistant_feedback))
        // The vibe entry appears only if that agent is already in the agent cache when the list is
        // built; it is not re-checked later.
        if (AIAgentRepo.Companion.getInstance().findCachedAgent(AgentKeys.VIBE_APP.agentKey) != null) {
            vibeItemList += SettingItem.InnerItem(
                title = getString(R.string.ai_assistant_vibe_smart_app),
                titleSuffix = "(beta)"
            )
        }
        outList += SettingItem.CardGroup(data = vibeItemList)

        return outList
    }

    /**
     * AI推荐设置项默认显示，仅当缓存数据中开关关闭时隐藏
     */
    private fun isRecommendSwitchOn(): Boolean {
        return AIRecoMemoryRepo.Companion.getInstance().getRecommendData()
            ?.recommendSmartActionSwitch ?: true
    }

    private fun loadQuotaData() {
        // When the purchase entry is unsupported nothing is fetched, so updateQuotaInfo never
        // inserts an upgrade card.
        if (!AiIapEntrySupport.isSupported()) {
            return
        }
        AIQuotaDetailMemoryRepo.Companion.getInstance()
            .fetchQuotaDetail(object : Business.ResultListener<AiQuotaDetail> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    result: AiQuotaDetail?,
                    apiName: String?
                ) {
                    // Failure is handled like success: whatever result arrives, possibly null,
                    // replaces quotaDetail, and a null detail renders the placeholder card.
                    updateQuotaDetail(result)
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    result: AiQuotaDetail?,
                    apiName: String?
                ) {
                    updateQuotaDetail(result)
                }

                fun updateQuotaDetail(result: AiQuotaDetail?) {
                    quotaDetail = result
                    // The adapter is changed only on the UI thread, and the coroutine is needed
                    // because updateQuotaInfo suspends on the mutex.
                    runOnUiThread {
                        lifecycleScope.launch {
                            updateQuotaInfo()
                        }
                    }
                }
            })
    }

    private fun loadHistoryChatList() {
        // Requests the first page without the page-level loading indicator; only the first five
        // chats are shown here.
        historyViewModel.loadChats(isFirstPage = true, showPageLoadingWhenFirstPage = false)
    }

    private suspend fun updateQuotaInfo() {
        mutex.withLock {
            // Works on a copy of the current rows so only the upgrade card changes and every other
            // group keeps its present state.
            val originList = groupAdapter.items.toMutableList()
            val upgradeDisplayData = buildUpgradeDisplayData()
            // Positional destructuring follows the declaration order of UpgradeDisplayData;
            // reordering its fields would silently swap values of the same type, such as title and
            // subTitle.
            val (finalTitle, finalSubTitle, rightAction, progressMax, progressValue, pointsSource, renewTime) = upgradeDisplayData
            val targetIndex = originList.indexOfFirst { item ->
                item is SettingItem.CardGroup && item.groupType == CardGroupType.UPGRADE_SERVICE
            }
            // If buildSettingItems already placed the card it is replaced at its index; otherwise
            // a new card goes to index 0, which placeGroup relies on to keep history second.
            if (targetIndex != -1) {
                // replace target group
                originList[targetIndex] = SettingItem.CardGroup(
                    groupType = CardGroupType.UPGRADE_SERVICE,
                    data = listOf(
                        SettingItem.InnerItem(
                            title = finalTitle,
                            subTitle = finalSubTitle,
                            rightAction = rightAction,
                            maxPoints = progressMax,
                            currentPoints = progressValue,
                            pointsSource = pointsSource,
                            renewTime = renewTime
                        )
                    )
                )
            } else {
                // insert to first
                originList.add(0, SettingItem.CardGroup(
                    groupType = CardGroupType.UPGRADE_SERVICE,
                    data = listOf(
                        SettingItem.InnerItem(
                            title = finalTitle,
                            subTitle = finalSubTitle,
                            rightAction = rightAction,
                            maxPoints = progressMax,
                            currentPoints = progressValue,
                            pointsSource = pointsSource,
                            renewTime = renewTime
                        )
                    )
                ))
            }

            // update content
            groupAdapter.updateData(originList)
        }
    }

    /**
     * 构建历史会话数据
     */
    private suspend fun updateHistoryGroupData(chatList: List<IItemData>) {
        // Entries that are not chat items are dropped before counting, so the cut-off and the More
        // row depend only on real chats.
        mutex.withLock {
            // 只取前五条历史聊天记录
            val originInnerItems = chatList.filterIsInstance<HistoryChatItemData>()
            if (originInnerItems.isNotEmpty()) {
                // Example: 8 chats give the first 5 plus a More row, 6 rows in all; exactly 5
                // chats give 5 rows and no More row, since it needs more than five.
                val subList = originInnerItems.subList(0, min(5, originInnerItems.size))
                val historyGroup = if (originInnerItems.size > 5) subList + HistoryChatMoreItemData() else subList
                // An existing history group is updated in place through copy and keeps its
                // position; only the first build places it through placeGroup.
                if (groupAdapter.items.any { it is SettingItem.HistoryChatGroup }) {
                    val newItemList = groupAdapter.items.map {
                        (it as? SettingItem.HistoryChatGroup)?.copy(
                            title = getString(R.string.ai_assistant_history_title),
                            data = historyGroup
                        ) ?: it
                    }
                    groupAdapter.updateData(newItemList)
                } else {
                    val update = placeGroup(
                        SettingItem.HistoryChatGroup(
                            title = getString(R.string.ai_assistant_history_title),
                            data = if (originInnerItems.size > 5) subList + HistoryChatMoreItemData() else subList
                        ),
                        groupAdapter.items
                    )
                    groupAdapter.updateData(update)
                }
            } else {
                // With no chats the group still exists but holds a single empty-state row.
                if (groupAdapter.items.any { it is SettingItem.HistoryChatGroup }) {
                    val newItemList = groupAdapter.items.map {
                        (it as? SettingItem.HistoryChatGroup)?.copy(
                            title = getString(R.string.ai_assistant_history_title),
                            data = mutableListOf(HistoryChatEmptyItemData())
                        ) ?: it
                    }
                    groupAdapter.updateData(newItemList)
                } else {
                    val update = placeGroup(
                        SettingItem.HistoryChatGroup(
                            title = getString(R.string.ai_assistant_history_title),
                            data = mutableListOf(HistoryChatEmptyItemData())
                        ),
                        groupAdapter.items
                    )
                    groupAdapter.updateData(update)
                }
            }
        }
    }

    private fun placeGroup(
        group: SettingItem.HistoryChatGroup,
        current: List<SettingItem>
    ): List<SettingItem> {
        // firstOrNull on an empty list yields null, which fails the check, so the group then goes
        // first.
        val isTopUpgrade = current.firstOrNull().let {
            it is SettingItem.CardGroup && it.groupType == CardGroupType.UPGRADE_SERVICE
        }
        // Example: upgrade, settings, feedback becomes upgrade, history, settings, feedback;
        // settings, feedback becomes history, settings, feedback.
        return if (isTopUpgrade) listOf(current.first(), group) + current.drop(1) else listOf(group) + current
    }

    private fun checkRunningTaskBeforeDelete(chatId: Long) {
        lifecycleScope.launch {
            ProgressUtils.showProgress(this@SettingActivity)
            // runCatching also catches coroutine cancellation, so that case hides the progress and
            // rethrows to keep cancellation propagating; any other error is logged and treated as
            // no result.
            val checkResult: ChatRemoveCheckResponse? = runCatching {
                historyViewModel.checkChatRemove(chatId)
            }.onFailure {
                if (it is CancellationException) {
                    ProgressUtils.hideProgress()
                    throw it
                }
                L.e(TAG, "checkRunningTaskBeforeDelete failed: ${it.message}", it)
            }.getOrNull()
            ProgressUtils.hideProgress()

            // A failed or empty check counts as no running task, which selects the generic
            // confirmation title.
            val hasRunningTask = checkResult?.hasRunningTask ?: false
            val confirmMessage = checkResult?.confirmMessage
            showDeleteConfirmDialog(chatId, hasRunningTask, confirmMessage.orEmpty())
        }
    }

    private fun showDeleteConfirmDialog(
        chatId: Long,
        hasRunningTask: Boolean,
        confirmMessage: String
    ) {
        val title = when {
            // The server text is shown only when a task is running and that text is non-blank;
            // otherwise the generic question is used.
            hasRunningTask && confirmMessage.isNotBlank() -> confirmMessage
            else -> getString(R.string.ai_assistant_history_delete_confirm)
        }
        // The dialog is set not cancelable, so the user must pick a button; confirm starts the
        // delete, whose progress and outcome arrive through deleteStatus.
        ThingCommonDialog.Builder(this)
            .setStyle(0)
            .setCancelable(false)
            .setTitle(title)
            .setConfirmButton(getString(com.calverex.smart.base.R.string.p2)) { dialog, _ ->
                dialog.dismiss()
                historyViewModel.deleteChat(chatId)
            }
            .setCancelButton(getString(com.calverex.smart.base.R.string.f)) { dialog, _ ->
            dialog.dismiss()
        }.show()
    }

    /**
     * 构建升级套餐展示数据
     */
    private fun buildUpgradeDisplayData(): UpgradeDisplayData {
        val title = getString(R.string.ai_assistant_quota_title)
        val rightAction = getString(R.string.ai_assistant_get_more)
        val detail = quotaDetail
        return if (detail != null) {
            // TRIAL and any unknown source use the daily text, ORDER uses the order text, and in
            // each case the total shown is clamped to zero or more. Example: remaining 12 with
            // total -1 shows 12 and 0, while progressMax below still receives -1.
            val subTitle = when (detail.pointsSource) {
                "TRIAL" -> getString(
                    R.string.ai_assistant_quota_daily,
                    detail.remainingPoints,
                    detail.totalQuota.coerceAtLeast(0)
                )

                "ORDER" -> getString(
                    R.string.ai_assistant_quota_order,
                    detail.remainingPoints,
                    detail.totalQuota.coerceAtLeast(0)
                )

                else -> getString(
                    R.string.ai_assistant_quota_daily,
                    detail.remainingPoints,
                    detail.totalQuota.coerceAtLeast(0)
                )
            }
            // Only ORDER quotas carry a renewal line; other sources leave renewTime null.
            val renewTime = if (detail.pointsSource == "ORDER") {
                formatExpireDate(detail.expireDate)
            } else null
            UpgradeDisplayData(
                title            = title,
                subTitle         = subTitle,
                rightAction      = rightAction,
                progressMax      = detail.totalQuota,
                progressValue    = detail.remainingPoints,
                pointsSource     = detail.pointsSource,
                renewTime        = renewTime
            )
        } else {
            // No detail yet, or a failed fetch with a null result, gives the 0 of 0 placeholder
            // with no progress values.
            UpgradeDisplayData(
                title     = title,
                subTitle  = getString(R.string.ai_assistant_quota_daily, 0, 0),
                rightAction  = rightAction,
                progressMax  = null,
                progressValue= null,
                pointsSource = null,
                renewTime    = null

            )
        }
    }

    /**
     * 把 epoch 续费日期格式化为"yyyy/MM/dd"并填入续期文案
     * @return 格式化后的文案，日期无效或格式化失败时为 null
     */
    private fun formatExpireDate(expireDate: Long?): String? {
        // 空值、0 或负数视为无日期
        if (expireDate == null || expireDate <= 0) return null
        // Any exception thrown while formatting or building the text yields null instead of
        // reaching the caller.
        return try {
            // expireDate 单位是秒，Date 接受毫秒，需乘 1000
            val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
            // The pattern is fixed, but the device default locale still decides how the digits are
            // rendered.
            val dateStr = sdf.format(Date(expireDate * 1000L))
            getString(R.string.ai_assistant_renew_time, dateStr)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Rows are matched by comparing their title to localized strings, so a title built elsewhere
     * must come from the same resource to react, the first matching branch wins, and unmatched
     * titles do nothing.
     */
    private fun handleItemClick(itemData: SettingItem.InnerItem) {
        val title = itemData.title
        when {
            title == getString(R.string.ai_assistant_recom_setting) -> {
                recommendLauncher.launch(Intent(this, AiRecommendSetActivity::class.java))
            }
            // Feedback opens a mini app through the router, identified by the uniqueCode extra.
            title == getString(R.string.ai_assistant_feedback) -> {
                UrlRouter.execute(UrlRouter.makeBuilder(this, "miniApp",
                    bundleOf("uniqueCode" to "YOUR_MINI_APP_UNIQUE_CODE")))
            }
            title == getString(R.string.ai_assistant_vibe_smart_app) -> {
                VibeAppUtils.openVibeApp(this)
            }
            title == getString(R.string.ai_bar_show_style_setting) -> {
                startActivity(Intent(this, AssistantStyleActivity::class.java))
            }
            title == getString(R.string.ai_assistant_upgrade_service) ||
                    title == getString(R.string.ai_assistant_quota_title) -> {
                // ORDER quotas open the points center URL; any other source, including a null
                // pointsSource, opens the commodity URL. Without quota detail both are null and
                // the tap does nothing.
                val rawUrl = if (quotaDetail?.pointsSource == "ORDER") quotaDetail?.pointsCenterUrl
                else quotaDetail?.pointsCommodityUrl
                if (!rawUrl.isNullOrBlank()) {
                    // One fresh id is both reported with the stat event and appended to the opened
                    // URL as utm_rtid.
                    val utmId = AiStatUtils.generateRandomId()
                    AiStatUtils.reportStat(
                        "thing_ng3u5ImfWnAmN24uiYVovq3rrVV8LUk3",
                        mapOf(
                            "utm_rtid"   to utmId,
                            "utm_medium" to "dialog_setting"
                        )
                    )
                    // appendQueryParameter keeps any query already on the URL and encodes the id.
                    val url = Uri.parse(rawUrl)
                        .buildUpon()
                        .appendQueryParameter("utm_rtid", utmId)
                        .build()
                        .toString()
                    UrlRouter.open(this, url)
                }
            }

        }
    }

    private fun openPointsCenter() {
        // Unlike the quota row, this uses the points center URL whatever the pointsSource, and
        // does nothing while that URL is null or blank.
        val pointsCenterUrl = quotaDetail?.pointsCenterUrl
        if (!pointsCenterUrl.isNullOrBlank()) {
            val utmId = AiStatUtils.generateRandomId()
            AiStatUtils.reportStat(
                "thing_ng3u5ImfWnAmN24uiYVovq3rrVV8LUk3",
                mapOf(
                    "utm_rtid"   to utmId,
                    "utm_medium" to "dialog_setting"
                )
            )
            val url = Uri.parse(pointsCenterUrl)
                .buildUpon()
                .appendQueryParameter("utm_rtid", utmId)
                .build()
                .toString()
            UrlRouter.open(this, url)
        }
    }

    /**
     * Loading shows the progress indicator; Success, SuccessButChatHasDeleted and Failure are
     * handled alike, hiding it and toasting the message only when it is non-null and non-empty.
     */
    private fun dispatchResultStatus(status: ResultStatus) {
        when (status) {
            is ResultStatus.Loading -> {
                // 显示 Loading
                ProgressUtils.showProgress(this)
            }
            is ResultStatus.Success -> {
                // 隐藏 Loading
                ProgressUtils.hideProgress()
                status.message?.let {
                    if (it.isNotEmpty()) {
                        // 成功提示
                        ThingToast.showToast(this, status.message)
                    }
                }
            }

            is ResultStatus.SuccessButChatHasDeleted -> {
                // 隐藏 Loading
                ProgressUtils.hideProgress()
                status.message?.let {
                    if (it.isNotEmpty()) {
                        // 成功提示
                        ThingToast.showToast(this, status.message)
                    }
                }
            }

            is ResultStatus.Failure -> {
                // 隐藏 Loading
                ProgressUtils.hideProgress()
                status.message?.let {
                    if (it.isNotEmpty()) {
                        // 失败提示
                        ThingToast.showToast(this, status.message)
                    }
                }
            }
        }
    }

    /**
     * 封装升级套餐展示所需的全部字段
     * @param title         主标题
     * @param subTitle      副标题（格式化点数字符串）
     * @param rightAction   右侧操作文案
     * @param progressMax   进度条最大值（总配额）
     * @param progressValue 进度条当前值（剩余点数）
     * @param pointsSource  TRIAL/ORDER
     * @param renewTime     续期文案，可为 null
     */
    private data class UpgradeDisplayData(
        val title: String,
        val subTitle: String,
        val rightAction: String,
        val progressMax: Int?,
        val progressValue: Int?,
        val pointsSource: String?,
        val renewTime: String?,
    )
}
