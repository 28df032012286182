package com.calverex.smart.messagepush.impl

/**
 * Packages of the system whose notifications are not sent on.
 */
object SystemPackage {
    private val packages = setOf("android", "com.android.systemui", "com.android.settings", "com.android.providers.downloads")

    fun isSystemPackage(packageName: String): Boolean = packageName in packages
}
