/*
 * Three states for bulk execution: NORMAL, EXECUTING and FINISHED.
 */
package com.calverex.smart.thingappai.ui.deviceaction

/**
 * 一键执行全局状态
 */
enum class BulkExecuteState {
    NORMAL, EXECUTING, FINISHED,
}
