package com.zenlanex.smart.gzlminiapp.open.api

import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.open.callback.MiniAppNotificationListener

/**
 * The notification channel from the mini apps to the host's pages: a mini app posts a named
 * notification, the listeners registered under that name hear it.
 */
abstract class AbsMiniAppNotificationService : MicroService() {
    abstract fun addNotificationListener(name: String, listener: MiniAppNotificationListener)

    abstract fun removeNotificationListener(name: String, listener: MiniAppNotificationListener)

    abstract fun postNotification(name: String, payload: Any?)
}
