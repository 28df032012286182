/*
 * Returns the ViewModelStore of the lazily resolved owner, so ViewModels are kept in that owner's
 * store, which is resolved on the first invoke.
 */
package com.calverex.smart.light.scene.plug.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        val owner = ownerDelegate.value
        return owner.viewModelStore
    }
}
