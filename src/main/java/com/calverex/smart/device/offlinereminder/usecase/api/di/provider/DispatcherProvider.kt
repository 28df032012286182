/*
 * Hilt module that exposes the four standard coroutine dispatchers as CoroutineDispatcher.
 */
package com.calverex.smart.device.offlinereminder.usecase.api.di.provider

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
class DispatcherProvider {

    @Provides
    fun providerIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Main dispatches to the Android main thread.
     */
    @Provides
    fun providerMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    /**
     * Default is sized for CPU-bound work.
     */
    @Provides
    fun providerDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    /**
     * Unconfined resumes on whatever thread resumed the coroutine.
     */
    @Provides
    fun providerUnconfinedDispatcher(): CoroutineDispatcher = Dispatchers.Unconfined
}
