/*
 * Each call builds a fresh concurrent map from strings to result callbacks.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.ConcurrentHashMap

val BleConnectListenerMapFactory = { ConcurrentHashMap<String, IResultCallback>(5) }
