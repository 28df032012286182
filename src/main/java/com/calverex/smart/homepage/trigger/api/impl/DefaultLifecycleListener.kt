package com.calverex.smart.homepage.trigger.api.impl

import com.calverex.smart.homepage.trigger.api.listener.IHomeLifecycleListener

/**
 * A home lifecycle listener that overrides only what it needs.
 */
open class DefaultLifecycleListener : IHomeLifecycleListener
