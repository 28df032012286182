/*
 * Supplies the CreationExtras for a ViewModel lookup. A producer passed in by the caller wins;
 * otherwise it uses the owner's default extras, and failing that it uses CreationExtras.Empty.
 */
package com.calverex.smart.activator.search.result.ui.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class SearchLoadingFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The lazy owner is resolved only when no producer was given. An owner that does not
        // implement HasDefaultViewModelProviderFactory yields Empty rather than an error.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras }
                ?: CreationExtras.Empty)
    }
}
