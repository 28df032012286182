package com.calverex.smart.homepage.light.room.dpc

/** The light room tab is one shared fragment; another test's home page may still hold it. */
object LightRoomTab {
    @JvmStatic
    fun reset() {
        LightRoomDSLFragment::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
