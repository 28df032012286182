/*
 * Exposes the repository's device list as a Flow of Result. Each read of devicesFlow calls
 * getAiHomeDevices again.
 */
package com.calverex.smart.ai.aiassistant.setting

import androidx.lifecycle.ViewModel
import com.calverex.smart.ai.aiassistant.repo.AiToolbarRepo
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import kotlinx.coroutines.flow.Flow

class DeviceSupportViewModel : ViewModel() {

    private val aiToolbarRepo by lazy { AiToolbarRepo() }

    val devicesFlow: Flow<Result<List<AiHomeDevice>>>
        get() = aiToolbarRepo.getAiHomeDevices()
}
