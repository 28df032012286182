/*
 * Each call builds a fresh concurrent map from string keys to timer coroutines.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.ai.audio.timer.TimerCoroutine
import java.util.concurrent.ConcurrentHashMap

val HeartbeatTimerMapFactory = { ConcurrentHashMap<String, TimerCoroutine>(5) }
