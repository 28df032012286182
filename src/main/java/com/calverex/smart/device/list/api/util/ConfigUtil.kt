package com.calverex.smart.device.list.api.util

/**
 * Ids of the home list: "dev-<devId>" for a device, "group-<groupId>" for a group.
 */
object ConfigUtil {

    private const val DEVICE_PREFIX = "dev-"
    private const val GROUP_PREFIX = "group-"

    @JvmStatic
    fun isDeviceId(id: String?): Boolean = id?.startsWith(DEVICE_PREFIX) == true

    @JvmStatic
    fun isGroupId(id: String?): Boolean = id?.startsWith(GROUP_PREFIX) == true

    /**
     * The device id inside a list id; an id of no device is returned as it is.
     */
    @JvmStatic
    fun getDevId(id: String?): String =
        if (isDeviceId(id)) id!!.substring(DEVICE_PREFIX.length) else id.orEmpty()

    /**
     * The group id inside a list id, or 0 when it holds none.
     */
    @JvmStatic
    fun getGroupId(id: String?): Long =
        (if (isGroupId(id)) id!!.substring(GROUP_PREFIX.length) else id)?.toLongOrNull() ?: 0L
}
