/*
 * Error code and message from a failed timer add or update.
 */
package com.calverex.smart.timer.ui.viewmodel

data class TimerErrorResult(val errorCode: String?, val error: String?)
