package com.calverex.smart.thingappai.bean

/**
 * One recommended device action: set dpCode (dp id dpId) of a device (type 1) or group (type 2)
 * to dpValue.
 */
data class DeviceActionUIBean(
    val deviceId: String? = null,
    val groupId: Long? = null,
    val type: Int = 1,
    val iconUrl: String? = null,
    val name: String? = null,
    val roomName: String? = null,
    val dpId: String? = null,
    val dpCode: String? = null,
    val dpValue: String? = null,
    val dpDisplayTitle: String? = null,
    val actionStatus: DeviceActionUIStatus = DeviceActionUIStatus.NORMAL,
) {

    fun stableKey(): String = "${type}_${deviceId ?: groupId}_${dpCode}_$dpValue"

    /**
     * The dp name and value in the product's language ("dp_<code>" and "dp_<code>_<value>"),
     * each falling back to the raw code or value. Blank without a dp code.
     */
    fun getDpDisplayTitle(productLang: Map<*, *>?): String {
        val code = dpCode?.takeIf { it.isNotBlank() } ?: return ""
        val title = productLang?.get("dp_$code") as? String ?: code
        val value = dpValue?.let { productLang?.get("dp_${code}_$it") as? String ?: it }.orEmpty()
        return "$title $value".trim()
    }
}
