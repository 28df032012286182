package com.calverex.smart.earphone.enhance.aistream

import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex

/**
 * The AI stream sessions of one device and audio tag: those in use and the idle ones pooled per
 * record.
 */
class EarbudStreamContext(val deviceId: String, val audioTag: Int) {
    val mutex = Mutex()
    val sessionsInUse = ConcurrentHashMap<String, SessionPoolEntry>()
    val sessionPoolByRecordId = ConcurrentHashMap<String, LinkedList<SessionPoolEntry>>()
}
