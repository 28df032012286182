/*
 * Keeps the loaded chats in memory and turns them into the rows the history list shows. loadChats
 * fetches pages from the repository, using the last chat time of the previous page as the cursor,
 * while deleteChat and renameChat change the server first and the local list only on success. Each
 * change rebuilds the rows through rows, and each operation reports its outcome on its own status
 * LiveData. The LiveData values are set directly, so these calls belong on the main thread.
 */
package com.calverex.smart.ai.aiassistant.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatGroupItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatLoadingItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatPageEmptyItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatPageLoadingItemData
import com.calverex.smart.ai.aiassistant.history.datas.IItemData
import com.calverex.smart.ai.aiassistant.history.datas.LoadingState
import com.calverex.smart.ai.aiassistant.history.model.ApiResult
import com.calverex.smart.ai.aiassistant.history.model.ChatListParams
import com.calverex.smart.ai.aiassistant.history.model.ChatRemoveCheckResponse
import com.calverex.smart.ai.aiassistant.history.model.HistoryChatApiImpl
import com.calverex.smart.ai.aiassistant.history.model.HistoryChatRepository
import com.calverex.smart.ai.aiassistant.history.model.ResultStatus
import com.calverex.smart.ai.aiassistant.history.model.toHistoryChatItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 历史会话列表：分页加载、删除与重命名
 */
class HistoryChatViewModel : ViewModel() {

    private val repository = HistoryChatRepository.getOrCreate(HistoryChatApiImpl())

    private val _chatList = MutableLiveData<List<IItemData>>()
    val chatList: LiveData<List<IItemData>> = _chatList

    private val _pageLoadStatus = MutableLiveData<ResultStatus>()
    val pageLoadStatus: LiveData<ResultStatus> = _pageLoadStatus

    private val _deleteStatus = MutableLiveData<ResultStatus>()
    val deleteStatus: LiveData<ResultStatus> = _deleteStatus

    private val _reNameStatus = MutableLiveData<ResultStatus>()
    val reNameStatus: LiveData<ResultStatus> = _reNameStatus

    /** Chats loaded so far, without group or loading rows. */
    private val chats = mutableListOf<HistoryChatItemData>()

    /**
     * True from the start of a page request until its answer arrives; loadChats drops calls made
     * meanwhile.
     */
    var isLoading = false
        private set

    /**
     * False once a page answers without hasMore == true; next-page calls are then ignored and no
     * trailing loading row is added.
     */
    var hasMore = true
        private set

    /**
     * Paging cursor from the last successful page; first pages send 0 instead.
     */
    private var lastChatTime = 0L

    /**
     * rows never adds the empty-page placeholder; this gives a list holding only it.
     */
    fun emptyItems(): List<IItemData> = listOf(HistoryChatPageEmptyItemData())

    /**
     * A first page drops the loaded chats; with showPageLoadingWhenFirstPage the whole list is
     * replaced by the page loading row until the answer comes.
     */
    fun loadChats(isFirstPage: Boolean, showPageLoadingWhenFirstPage: Boolean) {
        if (isLoading || (!isFirstPage && !hasMore)) return
        isLoading = true
        if (isFirstPage && showPageLoadingWhenFirstPage) {
            _chatList.value = listOf(HistoryChatPageLoadingItemData(true))
        } else if (!isFirstPage) {
            // Next page: the current rows stay, with the trailing row switched to LOADING.
            _chatList.value = rows(LoadingState.LOADING)
        }
        viewModelScope.launch {
            val params = ChatListParams.Builder().setPageSize(ChatListParams.DEFAULT_PAGE_SIZE)
                .setLastChatTime(if (isFirstPage) 0 else lastChatTime).build()
            val result = repository.listChats(params).first()
            isLoading = false
            // Cleared only once the answer is in, so the old rows stay visible meanwhile; after a
            // failed first page the rows are empty.
            if (isFirstPage) chats.clear()
            when (result) {
                is ApiResult.Success -> {
                    result.data?.groups?.forEach { group ->
                        group.chatList?.forEach { chats += it.toHistoryChatItem(group.groupTitle.orEmpty()) }
                    }
                    // Missing data counts as no more pages, and a null cursor falls back to 0.
                    hasMore = result.data?.hasMore == true
                    lastChatTime = result.data?.lastChatTime ?: 0
                    _pageLoadStatus.value = ResultStatus.Success()
                }

                is ApiResult.Failure -> _pageLoadStatus.value = ResultStatus.Failure(result.errorMsg)
            }
            _chatList.value = rows(LoadingState.IDLE)
        }
    }

    /**
     * Refreshes from the first page without the full-page loading row, so the current rows stay
     * until the answer; a call during a running load is dropped by the guard.
     */
    fun updateLatestChats() {
        hasMore = true
        loadChats(isFirstPage = true, showPageLoadingWhenFirstPage = false)
    }

    /**
     * On failure throws IllegalStateException with the error message, or the code when there is
     * none; success may still return null data.
     */
    suspend fun checkChatRemove(chatId: Long): ChatRemoveCheckResponse? {
        return when (val result = repository.checkChatRemove(chatId).first()) {
            is ApiResult.Success -> result.data
            is ApiResult.Failure -> throw IllegalStateException(result.errorMsg ?: result.errorCode)
        }
    }

    fun deleteChat(chatId: Long) {
        _deleteStatus.value = ResultStatus.Loading
        viewModelScope.launch {
            when (val result = repository.deleteChat(chatId).first()) {
                is ApiResult.Success -> {
                    // known is false when the chat was not among the loaded ones, which reports
                    // SuccessButChatHasDeleted though the server call succeeded.
                    val known = chats.removeAll { it.chatId == chatId }
                    _chatList.value = rows(LoadingState.IDLE)
                    _deleteStatus.value = if (known) ResultStatus.Success() else ResultStatus.SuccessButChatHasDeleted()
                }

                is ApiResult.Failure -> _deleteStatus.value = ResultStatus.Failure(result.errorMsg)
            }
        }
    }

    fun renameChat(chatId: Long, newName: String) {
        _reNameStatus.value = ResultStatus.Loading
        viewModelScope.launch {
            when (val result = repository.renameChat(chatId, newName).first()) {
                is ApiResult.Success -> {
                    // A chat not among the loaded ones leaves the list untouched and reports
                    // SuccessButChatHasDeleted.
                    val index = chats.indexOfFirst { it.chatId == chatId }
                    if (index >= 0) {
                        chats[index] = chats[index].copy(title = newName)
                        _chatList.value = rows(LoadingState.IDLE)
                        _reNameStatus.value = ResultStatus.Success()
                    } else {
                        _reNameStatus.value = ResultStatus.SuccessButChatHasDeleted()
                    }
                }

                is ApiResult.Failure -> _reNameStatus.value = ResultStatus.Failure(result.errorMsg)
            }
        }
    }

    /**
     * Chats in load order, each group headed by its title, and a trailing loading row while more
     * pages remain. No chats gives an empty list.
     */
    private fun rows(state: LoadingState): List<IItemData> {
        if (chats.isEmpty()) return emptyList()
        val rows = mutableListOf<IItemData>()
        var group: String? = null
        // A header goes before the first chat and wherever the group title changes: titles Today,
        // Today, Earlier give [Today header, chat, chat, Earlier header, chat], plus a loading row
        // when hasMore. A title coming back after another gets a second header, and index == 0
        // forces the first header even when its title is null.
        chats.forEachIndexed { index, chat ->
            if (index == 0 || chat.groupTitle != group) {
                group = chat.groupTitle
                rows += HistoryChatGroupItemData(group)
            }
            rows += chat
        }
        if (hasMore) rows += HistoryChatLoadingItemData(state)
        return rows
    }
}
