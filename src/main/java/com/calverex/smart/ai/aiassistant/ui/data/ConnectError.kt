/*
 * Pairs a connection state with an error code, both as plain ints.
 */
package com.calverex.smart.ai.aiassistant.ui.data

data class ConnectError(val state: Int, val code: Int)
