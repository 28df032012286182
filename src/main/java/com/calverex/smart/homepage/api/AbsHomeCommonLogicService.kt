package com.calverex.smart.homepage.api

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calverex.smart.api.service.MicroService

/**
 * The home page's logic hub: named blocks that run on request, named events that carry data to
 * their handlers and observers.
 */
abstract class AbsHomeCommonLogicService : MicroService(), LogicContainer {

    abstract fun registerBlock(block: BaseLogicBlock)

    abstract fun unregisterBlock(blockName: String, block: BaseLogicBlock)

    /**
     * Runs the blocks registered under the name.
     */
    abstract fun executeBlock(blockName: String, bundle: Bundle? = null)

    /**
     * Hands the data to the handlers and the observers of the event. Blocks of the event's name
     * carry a Bundle (or no data): they run with it and send what the observers get.
     */
    abstract fun sendEvent(eventName: String, data: Any?)

    /**
     * Declares an event that blocks and observers can send and follow.
     */
    abstract fun registerEvent(eventName: String)

    abstract fun registerEventHandler(eventName: String, handler: BaseLogicBlock)

    abstract fun removeEventHandler(eventName: String, handler: BaseLogicBlock)

    /**
     * Observes the event's data while the owner is active.
     */
    abstract fun <T> observeEvent(eventName: String, owner: LifecycleOwner, observer: Observer<T>)

    /**
     * Observes the event's data until removed; a sticky observer gets the last data at once.
     */
    abstract fun <T> observeEventForever(eventName: String, isSticky: Boolean = false, observer: Observer<T>)

    abstract fun <T> removeObserver(eventName: String, observer: Observer<T>)
}
