/*
 * Abstract registry for two kinds of home page listeners, each with its own register and
 * unregister call.
 */
package com.calverex.smart.homepage.trigger.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.homepage.trigger.api.listener.IHomeLifecycleListener
import com.calverex.smart.homepage.trigger.api.listener.ITabChangedListener

/**
 * Tells listeners about the home page's life and the home tab's changes.
 */
abstract class AbsHomepageTriggerService : MicroService() {

    /**
     * Pairs with unregisterTabChangedListener for the same listener.
     */
    abstract fun registerTabChangedListener(listener: ITabChangedListener)

    abstract fun unregisterTabChangedListener(listener: ITabChangedListener)

    abstract fun registerHomeLifecycleListener(listener: IHomeLifecycleListener)

    abstract fun unregisterHomeLifecycleListener(listener: IHomeLifecycleListener)
}
