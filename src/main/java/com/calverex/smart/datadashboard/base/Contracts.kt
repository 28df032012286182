package com.calverex.smart.datadashboard.base

interface IState

interface IEffect

interface IAction

sealed class LoadUiEffect {
    data class Loading(val isLoading: Boolean) : LoadUiEffect()
}

enum class ReqState {
    Success, Fail
}

/**
 * A request's answer: its data on success, or its error code and message.
 */
class BaseResponseData<T>(
    val data: T?,
    val code: String = "",
    val msg: String = "",
    val state: ReqState = if (data != null) ReqState.Success else ReqState.Fail
)
