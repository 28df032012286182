/*
 * Serves as a generic base ViewModel. Actions passed to sendAction go through a channel and reach
 * the subclass's handleAction one at a time inside viewModelScope. State changes go into a
 * StateFlow seeded by initialState. One-off effects go through a replaying shared flow, and
 * loading indicators go through a separate channel. requestDataWithFlow runs a suspend request,
 * sends loading effects around it and routes the result to the success or error callback.
 */
package com.calverex.smart.device.list.management.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

abstract class BaseViewModel<VS : IState, VE : IEffect, VA : IAction> : ViewModel() {

    /**
     * Rendezvous channel: send suspends until the collector started in init takes the action, so
     * actions reach handleAction in the order sent.
     */
    private val actionChannel by lazy { Channel<VA>() }
    private val loadIntentChannel by lazy { Channel<LoadUiEffect>() }

    /**
     * receiveAsFlow gives each loading effect to only one collector; until one collects, the
     * sending coroutine stays suspended.
     */
    public val loadIntentFlow by lazy { loadIntentChannel.receiveAsFlow() } //通道转flow

    abstract fun initialState(): VS //当前页面UI StateFlow的初始状态

    /**
     * Lazy creation delays initialState() until the state is first read, which keeps the call out
     * of base-class construction, where subclass properties are not yet set.
     */
    private val mutableUiState by lazy { MutableStateFlow(initialState()) }

    public val uiState by lazy { mutableUiState.asStateFlow() } //用StateFlow记录页面状态

    /**
     * With a replay of one, a new collector gets the latest effect; DROP_OLDEST keeps emit from
     * suspending by replacing an older undelivered effect.
     */
    public val _uiEffect by lazy { MutableSharedFlow<VE>(1, 0, BufferOverflow.DROP_OLDEST) }
    public val uiEffect by lazy { _uiEffect.asSharedFlow() }

    init {
        viewModelScope.launch {
            actionChannel.consumeAsFlow().collect {
                handleAction(action = it)
            }
        }
    }

    abstract fun handleAction(action: VA)

    fun changeState(copy: VS.() -> VS) = viewModelScope.launch {
        mutableUiState.update {
            copy.invoke(mutableUiState.value)
        }
    }

    fun sendEffect(effect: VE) = viewModelScope.launch {
        _uiEffect.emit(effect)
    }

    /**
     * If action returns null, nothing is emitted.
     */
    fun emitEffect(action: () -> VE?) = viewModelScope.launch {
        action.invoke()
            ?.let {
                _uiEffect.emit(it)
            }
    }

    /**
     * A null action is ignored; each call launches its own coroutine, which waits until the
     * collector receives the action.
     */
    fun sendAction(act: VA?) = viewModelScope.launch {
        act?.let {
            actionChannel.send(it)
        }
    }

    fun sendLoadUiEffect(loadUiEffect: LoadUiEffect) {
        viewModelScope.launch {
            loadIntentChannel.send(loadUiEffect)
        }
    }

    /**
     * 请求数据的流程
     *
     * @param showLoading 是否在请求开始时显示加载动画
     * @param request 请求接口的suspend lamda
     * @param success 请求成功后的回调，回调参数是请求得到的数据
     * @param error 请求失败后的回调，回调是失败code和msg
     */
    fun <T> requestDataWithFlow(
        showLoading: Boolean = true,
        request: suspend () -> BaseResponseData<T>,
        success: (data: T) -> Unit,
        error: suspend (code: String?, msg: String?) -> Unit = { _, _ -> }
    ) {
        viewModelScope.launch {
            if (showLoading) {
                sendLoadUiEffect(
                    LoadUiEffect.Loading(
                        isLoading = true//开始加载数据
                    )
                )
            }
            try {
                val data = request.invoke()
                sendLoadUiEffect(
                    LoadUiEffect.Loading(
                        isLoading = false //隐藏加载动画
                    )
                )
                // On ReqState.Success the callback runs only if the value read is non-null; on
                // ReqState.Fail both values go to error; other states only reach the finally
                // block.
                when (data.d()) {
                    ReqState.Success -> {
                        data.a()?.let {
                            success(it)
                        }
                    }

                    ReqState.Fail -> {
                        error(data.b(), data.c())
                    }

                    else -> {}
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                error(null, ex.message)
            } finally {
                // Runs on every path, so a successful request hides loading twice; an exception
                // from request is printed and passed to the error callback with a null code.
                sendLoadUiEffect(
                    LoadUiEffect.Loading(
                        isLoading = false
                    )
                )
            }
        }
    }
}
