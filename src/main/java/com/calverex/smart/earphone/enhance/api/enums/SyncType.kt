package com.calverex.smart.earphone.enhance.api.enums

/**
 * The networks the cloud sync runs on: Wi-Fi only, or any network.
 */
enum class SyncType(val value: Int, val typeName: String) {
    WIFI(0, "wifi"),
    ALL(1, "all");

    companion object {
        fun fromName(name: String?): SyncType = values().firstOrNull { it.typeName == name } ?: WIFI

        fun fromValue(value: Int?): SyncType = values().firstOrNull { it.value == value } ?: WIFI
    }
}
