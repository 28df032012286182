package com.calverex.smart.activator.device.guide.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.activator.core.kit.bean.PidGuideInfoBean
import com.calverex.smart.activator.ui.kit.utils.fileprovider.ResetDataRepo

/**
 * The reset step's state, shared by the reset guide page and its pages: the guide data the pairing
 * flow loaded, whether the user confirmed the reset, and the pairing mode of the next step asked for.
 */
class DeviceResetViewModel : ViewModel() {
    private val confirmed = MutableLiveData<Boolean>()
    private val nextStep = MutableLiveData<Int>()

    fun getPidGuideInfo(): PidGuideInfoBean? = ResetDataRepo.getInstance().pidGuideInfo

    fun getResetDataProvider(): ResetDataRepo = ResetDataRepo.getInstance()

    fun hasResetBottomGuide(configMode: Int): Boolean = getResetDataProvider().hasResetBottomGuide(configMode)

    fun getConfirmedLiveData(): MutableLiveData<Boolean> = confirmed

    fun getNextStepLiveData(): LiveData<Int> = nextStep

    fun goNextStep(configMode: Int) {
        nextStep.value = configMode
    }
}
