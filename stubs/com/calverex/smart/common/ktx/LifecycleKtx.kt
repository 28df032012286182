// Stand-in for the maker's common Kotlin helpers (common ktx library): work tied to a lifecycle's end.
package com.calverex.smart.common.ktx

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Registers observer now and unregisters it when this owner is destroyed. */
fun <T> LifecycleOwner.simple(register: (T) -> Unit, unregister: (T) -> Unit, observer: T) {
    register(observer)
    simpleDestroy { unregister(observer) }
}

/** Runs block once, when this owner is destroyed. */
fun LifecycleOwner.simpleDestroy(block: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            block()
        }
    })
}
