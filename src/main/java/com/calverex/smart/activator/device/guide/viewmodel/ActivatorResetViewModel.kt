package com.calverex.smart.activator.device.guide.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * The pairing flow's arguments as the guide activity was started with them: the pairing mode, the
 * product and the camera pairing parameters.
 */
class ActivatorResetViewModel(private val state: SavedStateHandle) : ViewModel() {

    fun getConfigMode(): Int = state.get<Int>(KEY_CONFIG_MODE) ?: 0

    fun getProductId(): String? = state.get<String>(KEY_PRODUCT_ID)

    fun getCameraConfigParam(): String? = state.get<String>(KEY_CAMERA_CONFIG_PARAM)

    fun getCameraConfigExtra(): String? = state.get<String>(KEY_CAMERA_CONFIG_EXTRA)

    companion object {
        const val KEY_CONFIG_MODE = "config_mode"
        const val KEY_PRODUCT_ID = "product_id"
        const val KEY_CAMERA_CONFIG_PARAM = "camera_config_param"
        const val KEY_CAMERA_CONFIG_EXTRA = "camera_config_extra"
    }
}
