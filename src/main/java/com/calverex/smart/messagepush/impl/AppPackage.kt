/*
 * Each constant carries a package name string, read through packageName.
 */
package com.calverex.smart.messagepush.impl

enum class AppPackage(val packageName: String) {
    PHONE("com.android.phone"),
    Music("music")
}
