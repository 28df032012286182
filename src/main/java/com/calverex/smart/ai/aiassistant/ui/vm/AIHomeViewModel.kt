/*
 * Holds the state of the AI assistant home screen and turns incoming assistant traffic into
 * observable LiveData. ASR results, NLG text chunks and skill payloads come in as fastjson objects
 * through the handle methods, get merged or converted, and come out as ASRMessage and MessageItem
 * values; finishChat closes an exchange by eventId. History is paged through the chat history repo
 * with a cursor kept in earliestChatTime and pageNo, and each page is reported as a ResultStatus.
 * Recommendation bubbles, quota details and next-action suggestions are fetched through callback
 * listeners, and their results are posted to their own LiveData. Most mutating methods set
 * LiveData.value directly, so they expect to run on the main thread, while the post methods may be
 * called from any thread.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.history.model.ApiResult
import com.calverex.smart.ai.aiassistant.history.model.ResultStatus
import com.calverex.smart.ai.aiassistant.history.model.isSuccess
import com.calverex.smart.ai.aiassistant.repo.AIChatContentHistoryRepo
import com.calverex.smart.ai.aiassistant.repo.AIQuotaDetailMemoryRepo
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.repo.ChatContentHistoryParam
import com.calverex.smart.ai.aiassistant.track.EventDurationTracker
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.ASRMessage
import com.calverex.smart.ai.aiassistant.ui.data.AiQuotaDetail
import com.calverex.smart.ai.aiassistant.ui.data.ConnectError
import com.calverex.smart.ai.aiassistant.ui.data.FinishMessage
import com.calverex.smart.ai.aiassistant.ui.data.MessageItem
import com.calverex.smart.ai.aiassistant.ui.data.NextActionRecommendResponse
import com.calverex.smart.ai.aiassistant.ui.data.NextActionRecommendResult
import com.calverex.smart.ai.aiassistant.ui.data.SingleEvent
import com.calverex.smart.ai.aiassistant.ui.skill.SkillFactory
import com.calverex.smart.ai.aiassistant.ui.skill.SourceFactory
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SkillBean
import com.calverex.smart.ai.aiassistant.ui.skill.bean.isTodosCard
import com.calverex.smart.ai.aiassistant.util.AiAgentChatUtils
import com.calverex.smart.ai.aiassistant.util.AnalysisUtil
import com.calverex.smart.ai.aiassistant.util.HistoryUtils
import com.calverex.smart.ai.aiassistant.util.SessionType
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.statapi.StatService
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Several maps, sets and cursors here are read and written without synchronization. Only the
 * history status updates run under the mutex.
 */
class AIHomeViewModel : ViewModel() {

    private val statService: StatService? by lazy { MicroContext.findServiceByName<StatService>(StatService::class.java.name) }
    /**
     * Only incrementRequestCount changes this counter. Callers can read it but cannot reset it.
     */
    var requestCount = 0
        private set
    /**
     * Taken around each resultStatus and paging update in loadHistoryChats, so that the Loading
     * mark and the result handling of a load run as separate locked sections.
     */
    private val mutex = Mutex()
    /**
     * The repository singleton is looked up on the first read of chatContentHistoryRepo, not when
     * the ViewModel is built.
     */
    private val chatContentHistoryRepoLazy = lazy { AIChatContentHistoryRepo.getInstance() }
    private val messageItems = MutableLiveData<MessageItem>()
    /**
     * 展示过待办卡片的对话结束时，发出其 eventId
     */
    private val finishedChatEvent = MutableLiveData<String?>(null)
    /**
     * 展示了待办卡片的 eventId
     */
    private val todosEventIds = mutableSetOf<String>()
    private val finishMessages = MutableLiveData<FinishMessage>()
    private val asrMessages = MutableLiveData<ASRMessage?>()
    private val connectErrors = MutableLiveData<ConnectError>()
    /**
     * Stays -1 until setChatId is called. loadHistoryChats takes its own chatId argument and does
     * not read this field.
     */
    private var chatId: Long = -1

    private val recommendData = MutableLiveData<AIRecommendData?>()
    private val recommendDataView: LiveData<AIRecommendData?> = recommendData
    /**
     * Analytics value taken from the launching intent's "source" extra. It falls back to "0" when
     * the extra or the intent is absent.
     */
    private var source = "0"

    private val textRecord = MutableLiveData<String>()

    /**
     * Paging cursor: null means the next load is the first page, and isFirstPage checks only this
     * field. Only a history response that carries a non-null value moves it forward.
     */
    private var earliestChatTime: Long? = null
    private var pageNo: Int? = null
    private var hasMore = MutableLiveData<Boolean?>()
    /**
     * 下拉刷新首页时发现当前聊天已被删除，发出一次信号
     */
    private var historyReload = MutableLiveData<Unit>()

    private val resultStatus = MutableLiveData<ResultStatus>()

    /**
     * Collects streamed NLG text for events whose id lacks the task prefix, until a chunk marked
     * finish arrives.
     */
    private var currentAnswerText: String? = null
    /**
     * task 事件的 NLG 流式文本（按 eventId 聚合，直到 finish=true 清理）
     */
    private val taskTextMap: MutableMap<String, String> = mutableMapOf()
    /** 共享事件流：(eventId, sessionId) */
    private val eventFlow = MutableSharedFlow<Pair<String, String>>(extraBufferCapacity = 10)
    /**
     * The flow has no replay, so a collector that subscribes late misses events emitted earlier.
     */
    val sharedEvents: SharedFlow<Pair<String, String>> = eventFlow.asSharedFlow()

    private val refreshSignal = MutableLiveData<Unit>()
    private val refreshSignalView: LiveData<Unit> = refreshSignal

    private val quotaDetail = MutableLiveData<AiQuotaDetail?>()
    private val quotaDetailView: LiveData<AiQuotaDetail?> = quotaDetail

    private val chatDeletedSignal = MutableLiveData<Unit>()
    private val chatDeletedSignalView: LiveData<Unit> = chatDeletedSignal

    private val nextActionRecommend = MutableLiveData<SingleEvent<NextActionRecommendResult>>()

    companion object {
        private const val TAG = "AI_LOG_AIHomeViewModel"
        private const val EVENT_ID_PREFIX = "task_event_"

        // Reads the cached recommendation data on every call. When there is no cache or no
        // limitText, it falls back to 1000 characters.
        fun getTextLimit() = AIRecoMemoryRepo.getInstance().getRecommendData()?.limitText ?: 1000
    }

    fun sendEvent(eventId: String, sessionId: String) {
        // tryEmit does not suspend. Its result is ignored, so an event that does not fit the
        // 10-slot buffer of a slow collector is dropped without notice.
        eventFlow.tryEmit(eventId to sessionId)
    }

    fun postConnectError(state: Int, code: Int) {
        connectErrors.postValue(ConnectError(state, code))
    }

    /**
     * A null eventId ends the call before anything is cleared or emitted.
     */
    fun finishChat(eventId: String?, sessionId: String, sessionType: SessionType) {
        eventId ?: return
        taskTextMap.remove(eventId)
        finishMessages.value = FinishMessage(eventId, sessionId, sessionType)
        if (sessionType == SessionType.CHAT){
            if (todosEventIds.contains(eventId)){
                todosEventIds.remove(eventId)
                // 通知首页有事件结束
                finishedChatEvent.value = eventId
            }
        }
    }

    fun clearFinishedChatEvent() {
        // Resets the signal to null so the same eventId is not handled again by an observer that
        // attaches later.
        finishedChatEvent.value = null
    }

    /**
     * Both null and false count as not shown.
     */
    fun isHasMoreShown(): Boolean = hasMore.value == true

    fun getHasMoreLiveData(): LiveData<Boolean?> = hasMore

    fun getHistoryReloadLiveData(): LiveData<Unit> = historyReload

    fun getNextActionRecommendLiveData(): LiveData<SingleEvent<NextActionRecommendResult>> = nextActionRecommend

    fun getResultStatusLiveData(): MutableLiveData<ResultStatus> = resultStatus

    fun getFinishedChatEventLiveData(): LiveData<String?> = finishedChatEvent

    fun getRecommendDataLiveData(): LiveData<AIRecommendData?> = recommendDataView

    fun getAsrMessageLiveData(): LiveData<ASRMessage?> = asrMessages

    fun getTextRecordLiveData(): LiveData<String> = textRecord

    fun triggerNextActionRecommend(requestId: String, message: String) {
        // The result is only logged. No LiveData changes on success or failure.
        AIBusiness().triggerNextAction(requestId, message, object : Business.ResultListener<Boolean?> {
            override fun onFailure(businessResponse: BusinessResponse?, boolean: Boolean?, apiName: String?) {
                L.d(TAG, "triggerNextActionRecommend onFailure: ${businessResponse?.errorMsg}")
            }

            override fun onSuccess(businessResponse: BusinessResponse?, boolean: Boolean?, apiName: String?) {
                L.d(TAG, "triggerNextActionRecommend onSuccess: $boolean")
            }
        })
    }

    fun handleAsrResult(jsonObj: JSONObject, eventId: String?) {
        var text = jsonObj.getJSONObject("data")?.getString("text")
        // A missing eof field counts as 0, which means the stream has not ended.
        val eof = jsonObj.getInteger("eof") ?: 0
        val bizId = jsonObj.getString("bizId")
        // Incomplete frames are dropped: missing text, missing bizId or missing eventId leave
        // asrMessages untouched.
        if (text.isNullOrEmpty() || bizId.isNullOrEmpty() || eventId.isNullOrEmpty()) return
        L.d(TAG, "ASR text received: $text, bizId: $bizId, eof: $eof")
        // A previous ASR message is copied, which keeps its eventId and count and updates text and
        // eof. Otherwise a new message is built from eventId and eof, and its text is set below.
        val asrMessage = (asrMessages.value?.copy(text = text!!, isEof = eof == 1)) ?: ASRMessage(eventId).copy(isEof = eof == 1)
        // Example: with a limit of 1000 and a 1200-character text, count goes up by one and only
        // the first 1000 characters are kept. The counter carries over to later copies of the same
        // message.
        if (text!!.length > getTextLimit()) {
            asrMessage.count++
            text = text.substring(0, getTextLimit())
            L.i(TAG, "ASR text corrected: $text, limit trigger count: ${asrMessage.count}")
        }
        asrMessage.text = text

        asrMessages.value = asrMessage
        // The analytics event is sent only on the final frame and records the possibly truncated
        // text.
        if (asrMessage.isEof) {
            L.i(TAG, "ASR eof=1")
            statService?.event("thing_21bc94a1598725afe920bd50d261fc38", mapOf("text" to asrMessage.text))
        }
    }

    fun clearCurrentAnswerText() {
        currentAnswerText = null
    }

    fun setCurrentAnswerText(text: String?) {
        currentAnswerText = text
    }

    fun getMessageItemLiveData(): LiveData<MessageItem> = messageItems

    fun getConnectErrors(): LiveData<ConnectError> = connectErrors

    fun getFinishMessages(): LiveData<FinishMessage> = finishMessages

    fun getCurrentFamilyId(): Long {
        val familyService = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)
        // Returns 0 when the family service is not registered or reports no home id.
        return familyService?.getCurrentHomeId() ?: 0L
    }

    fun isFirstPage() = earliestChatTime == null

    fun isResultLoading() = resultStatus.value == ResultStatus.Loading

    /**
     * 分页拉取历史聊天记录
     * @param forceRefresh 是否为下拉刷新
     */
    fun loadHistoryChats(
        activity: Activity,
        chatId: Long,
        forceRefresh: Boolean,
    ) {
        // Runs in viewModelScope, so a load still in progress is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            // Each request asks for 10 entries after the current cursor. Both cursor fields are
            // null on the first request.
            val param = ChatContentHistoryParam.Builder()
                .chatId(chatId)
                .earliestChatTime(earliestChatTime)
                .pageSize(10)
                .pageNo(pageNo)
                .build()
            chatContentHistoryRepo.history(param)
                .onStart {
                    mutex.withLock {
                        resultStatus.value = ResultStatus.Loading
                    }
                }
                .collect {
                    mutex.withLock {
                        if (it.isSuccess()) {
                            // When a result reports success but is not an ApiResult.Success, this
                            // emission is skipped. The lock is still released because withLock is
                            // inline.
                            if (it !is ApiResult.Success) return@collect
                            val historyChats = it.data
                            val historyMessages = historyChats?.data ?: emptyList()
                            val messages = mutableListOf<MessageItem>().apply {
                                addAll(HistoryUtils.toHistory(activity, historyMessages))
                            }
                            val chatHasDeleted = historyChats?.hasDeleted ?: false
                            // isFirstPage is read before the cursor is advanced below, so it
                            // describes the page that was just requested.
                            val useRefresh = forceRefresh && isFirstPage()
                            // A deleted chat matters only on the first page. The local chat is
                            // cleared and no messages are published. historyReload fires only when
                            // the user pulled to refresh.
                            if (chatHasDeleted && isFirstPage()) {
                                resultStatus.value = ResultStatus.SuccessButChatHasDeleted()
                                if (forceRefresh) {
                                    historyReload.value = Unit
                                }
                                AiAgentChatUtils.clearChat(chatId)
                            } else {
                                resultStatus.value = ResultStatus.Success(chatId = chatId,
                                    messages = messages,
                                    isRefresh = useRefresh)
                            }
                            L.i(
                                TAG,
                                "loadHistoryChats onSuccess: size=${historyMessages.size} chatHasDeleted=$chatHasDeleted firstPullRefresh=$useRefresh isFirstPage=${isFirstPage()} pullRefresh=${forceRefresh}"
                            )
                            if (historyChats?.earliestChatTime != null) {
                                earliestChatTime = historyChats.earliestChatTime
                                L.i(TAG, "earliestChatTime: $earliestChatTime")
                            }
                            if (historyChats?.pageNo != null) {
                                pageNo = historyChats.pageNo
                            }
                            // A null hasMore in the response counts as no further pages.
                            hasMore.value = historyChats?.hasMore == true
                            L.i(TAG, "hasMore: ${hasMore.value}")
                        } else if (it is ApiResult.Failure) {
                            L.e(TAG, "loadHistoryChats onFailure: ${it.errorCode}, ${it.errorMsg}")
                            // On a first-page failure hasMore is set to true. On later pages its
                            // previous value is kept.
                            if (isFirstPage()) {
                                hasMore.value = true
                            }
                            resultStatus.value =
                                ResultStatus.Failure(code = it.errorCode, message = it.errorMsg)
                        }
                    }
                }
        }
    }

    fun handleIntent(intent: Intent?) {
        // The source must be set before fetchAIRecommendData, because the success callback reads
        // it for analytics.
        source = intent?.getStringExtra("source") ?: "0"

        // 加载推荐的引导语气泡
        refreshRecommendData()
        // The cached bubbles are shown first, then a refresh from the repository is requested with
        // the existing description info.
        fetchAIRecommendData(true)
    }

    /**
     * 发出缓存中的引导气泡数据
     */
    fun refreshRecommendData() {
        // Posts null when nothing is cached, which clears the bubbles for observers.
        postRecommendData(AIRecoMemoryRepo.getInstance().getRecommendData())
    }

    /**
     * postValue applies the null on the main thread later, not right away.
     */
    fun clearAsrMessage() = asrMessages.postValue(null)

    fun setChatId(chatId: Long) {
        this.chatId = chatId
    }

    fun postTextRecord(text: String) {
        textRecord.postValue(text)
    }

    /**
     * Reading this property triggers the lazy lookup declared above.
     */
    val chatContentHistoryRepo: AIChatContentHistoryRepo
        get() = chatContentHistoryRepoLazy.value

    fun postRecommendData(recommendData: AIRecommendData?) {
        this.recommendData.postValue(recommendData)
    }

    fun incrementRequestCount() {
        requestCount++
    }

    fun getChatId(): Long = chatId

    fun checkAiQuota() {
        val memoryRepo = AIQuotaDetailMemoryRepo.getInstance()
        memoryRepo.fetchQuotaDetail(object : Business.ResultListener<AiQuotaDetail> {
            override fun onFailure(
                businessResponse: BusinessResponse?,
                bizResult: AiQuotaDetail?,
                apiName: String?
            ) {
                L.e(TAG, "Failed to get AI quota detail: ${businessResponse?.errorMsg}")
                // A failure publishes null, so observers see the quota detail cleared rather than
                // kept from an earlier check.
                quotaDetail.postValue(null)
            }

            override fun onSuccess(
                businessResponse: BusinessResponse?,
                bizResult: AiQuotaDetail?,
                apiName: String?
            ) {
                L.d(TAG, "checkAiQuota: ${JSON.toJSONString(bizResult)}")
                quotaDetail.postValue(bizResult)
            }
        })
    }

    fun getQuotaDetailLiveData(): LiveData<AiQuotaDetail?> = quotaDetailView

    /**
     * 收到 NLG 消息：task 事件按 eventId 聚合流式文本，其余追加到当前回答文本，并发出 NLGMessage
     */
    fun handleNlgMessage(data: JSONObject, sessionId: String, eventId: String?) {
        // Frames without a data object or without content are ignored. A missing finish flag
        // counts as not finished.
        val payload = data.getJSONObject("data") ?: return
        val content = payload.getString("content") ?: return
        val isFinish = payload.getBoolean("finish") ?: false
        // The tracker is told about every chunk that has content, including chunks with a null
        // eventId.
        EventDurationTracker.onTextReceived(eventId, content)
        // Task events keep separate buffers keyed by eventId. Example: chunks "Hel" and then "lo"
        // with finish=true on "task_event_7" emit "Hel" and then "Hello", and the entry is
        // removed.
        val merged = if (eventId?.startsWith(EVENT_ID_PREFIX) == true) {
            val next = (taskTextMap[eventId] ?: "") + content
            taskTextMap[eventId] = next
            if (isFinish) taskTextMap.remove(eventId)
            next
        } else {
            val next = (currentAnswerText ?: "") + content
            currentAnswerText = next
            // On finish the shared answer buffer is reset and an analytics event is sent, so the
            // next non-task answer starts from empty text.
            if (isFinish) {
                statService?.event("thing_fea5bfa84feb4a7e640fc875cb7869c2")
                clearCurrentAnswerText()
            }
            next
        }
        // With a null eventId the text is still added to currentAnswerText, but no message is
        // emitted.
        eventId?.let {
            messageItems.value = MessageItem.NLGMessage(it, merged, isFinish, sessionId)
        }
    }

    /**
     * 收到技能消息：能解析出来源时添加 SourceMessage，否则添加一条 SkillMessage
     */
    fun handleSkillMessage(
        context: Context?,
        data: JSONObject,
        sessionId: String,
        eventId: String?
    ) {
        val eventId = eventId ?: return
        // The JSON object is serialized and parsed again into SkillBean. A null parse result ends
        // the call.
        val skill = JSON.parseObject(data.toString(), SkillBean::class.java) ?: return
        val sourceMessage = SourceFactory.createSource(skill)
        if (sourceMessage != null) {
            messageItems.value =
                MessageItem.SourceMessage(
                    eventId = eventId,
                    sessionId = sessionId,
                    source = sourceMessage
                )
            return
        }
        val messageConstructor =
            SkillFactory.createSkillMessage(context, skill, eventId = eventId, sessionId = sessionId) ?: return
        // The sessionId is written onto the built message again before it is published.
        messageConstructor.sessionId = sessionId
        messageItems.value = messageConstructor
        if (skill.isTodosCard){
            todosEventIds.add(eventId)
        }
    }

    fun fetchAIRecommendData(
        useExistingInfo: Boolean,
    ) {
        L.d(TAG, "fetchAIRecommendData, loadRecommendDesc: $useExistingInfo")
        AIRecoMemoryRepo.getInstance()
            .refreshRecommendData(
                notifyHome = true,
                listener = object : Business.ResultListener<AIRecommendData> {
                    override fun onSuccess(
                        businessResponse: BusinessResponse?,
                        bizResult: AIRecommendData?,
                        apiName: String?
                    ) {
                        // actionCount is the number of bubbles returned, or 0 when the result or
                        // its list is null.
                        val extraParam = buildMap {
                            put("source", source)
                            put("actionCount", (bizResult?.bubbleList?.size ?: 0).toString())
                        }
                        AnalysisUtil
                            .trackEvent("thing_YWlfYXNzaXN0YW50X2d1aWRlX3BhZ2U=", extraParam)
                    }

                    // A failure is ignored: nothing is logged and no LiveData changes.
                    override fun onFailure(
                        businessResponse: BusinessResponse?,
                        bizResult: AIRecommendData?,
                        apiName: String?
                    ) {
                    }
                },
                loadRecommendDesc = useExistingInfo
            )
    }

    fun fetchNextActionRecommend(eventId: String) {
        AIBusiness().fetchNextActionRecommend(eventId, object: Business.ResultListener<NextActionRecommendResponse?> {
            override fun onFailure(businessResponse: BusinessResponse?, bizResult: NextActionRecommendResponse?, apiName: String?) {
                L.d(TAG, "fetchNextActionRecommend onFailure: ${businessResponse?.errorMsg}")
            }

            override fun onSuccess(businessResponse: BusinessResponse?, bizResult: NextActionRecommendResponse?, apiName: String?) {
                L.d(TAG, "fetchNextActionRecommend onSuccess: $bizResult")
                // A suggestion is posted only when the response contains a custom skill card. It
                // is wrapped in SingleEvent together with the eventId that was requested.
                bizResult?.skillCard?.custom?.run {
                    nextActionRecommend.postValue(SingleEvent(NextActionRecommendResult(eventId, this)))
                }
            }
        })
    }

    /**
     * Adds nothing to the base cleanup. Coroutines in viewModelScope are cancelled by the
     * framework, and the callback requests are not cancelled here.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
