/*
 * State of the trailing paging row: IDLE accepts a tap to load, LOADING ignores taps.
 */
package com.calverex.smart.ai.aiassistant.history.datas

enum class LoadingState {
    IDLE,
    LOADING
}
