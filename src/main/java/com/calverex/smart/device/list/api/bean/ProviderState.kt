package com.calverex.smart.device.list.api.bean

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * Sent with the device_list_provider_created event: the list's host and the configuration it was
 * created with.
 */
data class ProviderState(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val config: DeviceListConfig,
    val instanceCount: Int
)
