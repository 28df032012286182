/*
 * Each call builds a fresh concurrent map from a string key to a pair of strings.
 */
package com.calverex.smart.ai.audio.manager

import java.util.concurrent.ConcurrentHashMap

val DeviceUuidMapFactory = { ConcurrentHashMap<String, Pair<String, String>>(5) }
