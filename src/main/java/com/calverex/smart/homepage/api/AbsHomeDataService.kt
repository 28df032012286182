package com.calverex.smart.homepage.api

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.service.MicroService

/**
 * Keeps the current home's data for the home page.
 */
abstract class AbsHomeDataService : MicroService() {

    abstract fun homeDataApi(): IHomeDataApi

    /**
     * Starts following the home's changes; later calls do nothing.
     */
    abstract fun startObserving()

    /**
     * Registers the home page's blocks for the life of the owner.
     */
    abstract fun bindLifecycle(lifecycleOwner: LifecycleOwner)
}
