/*
 * Ties a tab-change listener to a lifecycle by registering it with the homepage trigger service on
 * create and unregistering it on destroy.
 */
package com.calverex.smart.homepage

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.homepage.trigger.api.AbsHomepageTriggerService
import com.calverex.smart.homepage.trigger.api.listener.ITabChangedListener

internal class TabChangeObserver(
    private val tabChangeListener: ITabChangedListener,
) : SimpleLifecycleWrapper() {

    override fun onCreate(owner: LifecycleOwner) {
        // If the service is absent, nothing is registered and the listener never fires.
        serviceOf<AbsHomepageTriggerService>()?.registerTabChangedListener(tabChangeListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        serviceOf<AbsHomepageTriggerService>()?.unregisterTabChangedListener(tabChangeListener)
    }
}
