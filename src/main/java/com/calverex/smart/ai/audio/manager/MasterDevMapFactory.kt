/*
 * Each call builds a fresh concurrent string-to-string map with initial capacity five.
 */
package com.calverex.smart.ai.audio.manager

import java.util.concurrent.ConcurrentHashMap

val MasterDevMapFactory = { ConcurrentHashMap<String, String>(5) }
