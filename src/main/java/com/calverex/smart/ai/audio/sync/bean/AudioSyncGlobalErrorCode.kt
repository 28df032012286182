/*
 * Sync-wide errors, each pairing a numeric code with a readable message.
 */
package com.calverex.smart.ai.audio.sync.bean

enum class AudioSyncGlobalErrorCode(val code: Int, val msg: String) {
    NETWORK_ERROR(20001, "network unavailable"),
    CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI(20002, "cloud sync is set to Wi-Fi only and Wi-Fi is not connected")
}
