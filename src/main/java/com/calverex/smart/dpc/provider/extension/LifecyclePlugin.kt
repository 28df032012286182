/*
 * Base plugin that acts as its own LifecycleOwner, turning the host's init, start, resume, pause,
 * stop and destroy callbacks into Lifecycle events on one registry. Observers registered on
 * lifecycle therefore follow the plugin, provided the host calls these methods in a valid
 * lifecycle order.
 */
package com.calverex.smart.dpc.provider.extension

import android.content.Context
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.plugin.AbstractDPCPlugin

abstract class LifecyclePlugin: AbstractDPCPlugin(), LifecycleOwner {

    /**
     * Lazy, so the registry is built only on first use, after construction has finished.
     */
    val registryLazy = lazy<LifecycleRegistry> {
        LifecycleRegistry(this)
    }

    private val registry: LifecycleRegistry
    get() = registryLazy.value

    @CallSuper
    override fun init(context: Context?, iContainer: IContainer?, extParam: ExtParam) {
        // The parent is initialised first, so observers notified on ON_CREATE see a fully
        // initialised plugin.
        super.init(context, iContainer, extParam)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @CallSuper
    override fun onDestroy() {
        // Subclasses overriding any of these callbacks must call super, or their observers never
        // receive the event.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    @CallSuper
    override fun onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @CallSuper
    override fun onResume() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    @CallSuper
    override fun onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @CallSuper
    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }


    /**
     * Each read returns the same lazily built registry, so all observers share one state.
     */
    override val lifecycle: Lifecycle
        get() = registry

}
