/*
 * Holds three nullable strings: content, notify type and package name. Each is null until set and
 * is accessed through explicit getter and setter methods.
 */
package com.calverex.smart.messagepush.api.bean

/**
 * A notification of another app, as sent on to the earphones.
 */
class NotificationInfo {
    private var content: String? = null
    private var notifyType: String? = null
    private var packageName: String? = null

    fun getContent(): String? = content

    fun setContent(content: String?) {
        this.content = content
    }

    fun getNotifyType(): String? = notifyType

    fun setNotifyType(notifyType: String?) {
        this.notifyType = notifyType
    }

    fun getPackageName(): String? = packageName

    fun setPackageName(packageName: String?) {
        this.packageName = packageName
    }
}
