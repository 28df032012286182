/*
 * Base view model for a one-way UI loop: actions go into a channel that a coroutine started at
 * construction drains one at a time into handleActions. Subclasses respond by replacing state
 * through changeState, sending one-shot effects, or sending loading events. State lives in a
 * MutableStateFlow; effects and loading events use channels, so each item reaches only one
 * collector. requestDataWithFlow wraps a suspend request with loading events and success or
 * failure callbacks.
 */
package com.calverex.smart.datadashboard.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

abstract class BaseViewModel<VS : IState, VE : IEffect, VA : IAction> : ViewModel() {

    abstract fun createInitialState(): VS
    abstract fun handleActions(action: VA)

    /**
     * Channel() with no capacity is a rendezvous channel, so each sendAction coroutine suspends
     * until the collector takes its action.
     */
    private val _actionFlow: Channel<VA> by lazy { Channel() }
    private val _loadIntentFlow: Channel<LoadUiEffect> by lazy { Channel() }
    private val effectChannel: Channel<VE> by lazy { Channel() }
    /**
     * Lazy, so the abstract createInitialState runs on first access rather than during base
     * construction, when subclass fields may not be set yet.
     */
    private val _uiState: MutableStateFlow<VS> by lazy { MutableStateFlow(createInitialState()) }

    /**
     * 当前页面执行UI样式变化
     */
    val loadIntentFlow: Flow<LoadUiEffect> by lazy { _loadIntentFlow.receiveAsFlow() }

    /**
     * 当前页面的界面操作
     */
    val effectFlow: Flow<VE> by lazy { effectChannel.receiveAsFlow() }

    /**
     * ### 当前页面的UI模型，基于[_uiState]
     *
     */
    val uiStateFlow: SharedFlow<VS> by lazy { _uiState.asSharedFlow() }

    // Runs after the lazy delegates above exist, since the launch may start immediately.
    init {
        viewModelScope.launch {
            // A flow from consumeAsFlow can be collected only once, and actions are handled one
            // after another, so slow work inside handleActions delays every later action.
            _actionFlow.consumeAsFlow().collect { handleActions(it) }
        }
    }

    /**
     * 发送意图
     */
    fun sendAction(act: VA?) = viewModelScope.launch { act?.let { _actionFlow.send(it) } }

    /**
     * 发送意图
     */
    fun sendAction(act: () -> VA?) = viewModelScope.launch { act.invoke()?.let { _actionFlow.send(it) } }

    /**
     * 执行界面操作
     */
    fun sendLoadUiEffect(loadUiEffect: LoadUiEffect) {
        // Launching keeps callers from suspending; the coroutine waits here until a collector
        // receives the effect.
        viewModelScope.launch {
            _loadIntentFlow.send(loadUiEffect)
        }
    }

    /**
     * 发送数据变化
     */
    fun changeState(copy: (VS) -> VS) = viewModelScope.launch {
        // update compares and sets, re-running the lambda if the state changed concurrently.
        _uiState.update { copy.invoke(_uiState.value) }
    }

    /**
     * 发送界面操作
     */
    fun emitEffect(action: () -> VE?) = viewModelScope.launch {
        action.invoke()?.let { effectChannel.send(it) }
    }

    /**
     * 发送界面操作
     */
    fun emitEffect(effect: VE) = viewModelScope.launch {
        effectChannel.send(effect)
    }

    /** 示例：
     * requestDataWithFlow(
     *    {
     *     requestData()
     * },{
     *     // success
     * },{
     *   code,msg->
     *      // fail
     * })
     */
    fun <T> requestDataWithFlow(
        canShowLoading: Boolean = false,
        request: suspend () -> BaseResponseData<T>,
        onSuccess: (T) -> Unit,
        onFailure: suspend (code: String, msg: String) -> Unit = { _, _ -> }
    ) {
        viewModelScope.launch {
            if (canShowLoading)
                sendLoadUiEffect(LoadUiEffect.Loading(true))
            try {
                request.invoke().let { responseData ->
                    sendLoadUiEffect(LoadUiEffect.Loading(false))
                    when (responseData.state) {
                        ReqState.Success -> {
                            // A Success response with null data calls neither callback.
                            responseData.data?.let(onSuccess)
                        }

                        ReqState.Fail -> onFailure(responseData.code, responseData.msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Thrown failures reach onFailure with an empty code and the exception message, or
                // an empty message if it has none.
                onFailure("", e.message.orEmpty())
            } finally {
                sendLoadUiEffect(LoadUiEffect.Loading(false))
            }
        }
    }
}
