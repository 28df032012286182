/*
 * Holds the doorbell calling screen's repository and its device and failure LiveData, all assigned
 * from outside after construction.
 */
package com.calverex.smart.camera.panelimpl.doorbell.image

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.sdk.bean.DeviceBean

class DoorBellCallingViewModel : ViewModel() {
    
    private var navigationHelper: NavigationHelper? = null
    
    lateinit var repository: DoorBellCallingRepository
    lateinit var deviceLiveData: MutableLiveData<DeviceBean>
    lateinit var failLiveData: MutableLiveData<Boolean>
    
    /**
     * repository is lateinit, so it must be assigned before the ViewModel is cleared, or this
     * throws.
     */
    override fun onCleared() {
        super.onCleared()
        repository.release()
        navigationHelper = null
    }
    
    interface NavigationHelper
}
