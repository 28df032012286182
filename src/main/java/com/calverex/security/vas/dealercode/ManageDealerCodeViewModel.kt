/*
 * Talks to the dealer code repository in two ways. The one-shot methods each return a new LiveData
 * whose block, once observed, emits loading and then the repository's result for the current home;
 * requestDealerCode and changeServiceCode instead write into LiveData held here. The repository
 * belongs to this ViewModel and is destroyed in onCleared.
 */
package com.calverex.security.vas.dealercode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.calverex.security.vas.base.Resource
import com.calverex.security.vas.base.Status
import com.calverex.security.vas.datasource.api.VasDataSourceService
import com.calverex.security.vas.dealercode.repository.DealerCodeRepository
import com.calverex.smart.api.MicroContext
import kotlinx.coroutines.launch

/**
 * Binds, shows, changes and unbinds the current home's dealer code.
 */
class ManageDealerCodeViewModel : ViewModel() {
    private val repository = DealerCodeRepository()
    private val dealerCode = MutableLiveData<Resource<String>>()
    private val changeServiceVisible = MutableLiveData<Boolean>()
    private val changeServiceCodeEvent = MutableLiveData<Boolean>()
    private val dialogMessage = MutableLiveData<String>()
    private val loading = MutableLiveData<Boolean>()

    /**
     * Read again on every request, so a change of current home applies to the next call; with no
     * data source service found it is 0.
     */
    private val homeId: Long
        get() = (MicroContext.findServiceByName(VasDataSourceService::class.java.name) as VasDataSourceService?)
            ?.getCurrentHomeId() ?: 0L

    /**
     * Each call makes a separate LiveData and so a separate request.
     */
    fun bindDealerCode(code: String): LiveData<Resource<Boolean>> = liveData {
        emit(Resource.loading())
        emit(repository.bindDealerCode(homeId, code))
    }

    fun skipBindDealer(): LiveData<Resource<Boolean>> = liveData {
        emit(Resource.loading())
        emit(repository.skipBindDealer(homeId))
    }

    fun queryDealerCode(): LiveData<Resource<String>> = liveData {
        emit(Resource.loading())
        emit(repository.queryDealerCode(homeId))
    }

    fun checkUpgradeFamily(): LiveData<Resource<FamilyUpgradeBean>> = liveData {
        emit(Resource.loading())
        emit(repository.checkUpgradeFamily(homeId))
    }

    fun checkBoundTopDealerCode(): LiveData<Resource<Boolean>> = liveData {
        emit(Resource.loading())
        emit(repository.checkBoundTopDealerCode(homeId))
    }

    fun unbindDealerCode(code: String): LiveData<Resource<Boolean>> = liveData {
        emit(Resource.loading())
        emit(repository.unbindDealerCode(homeId, code))
    }

    /** Loads the home's dealer code into getDealerCode; the change button shows once it has loaded. */
    fun requestDealerCode() {
        // Loading is published first so the page can show it before the coroutine resumes with the
        // result.
        dealerCode.value = Resource.loading()
        viewModelScope.launch {
            val result = repository.queryDealerCode(homeId)
            dealerCode.value = result
            // An error, a null code or an empty code all hide the change button.
            changeServiceVisible.value = result.status == Status.SUCCESS && !result.data.isNullOrEmpty()
        }
    }

    fun getDealerCode(): LiveData<Resource<String>> = dealerCode

    fun changeServiceVisible(): LiveData<Boolean> = changeServiceVisible

    fun changeServiceCodeEvent(): LiveData<Boolean> = changeServiceCodeEvent

    fun dialogMessage(): LiveData<String> = dialogMessage

    fun loading(): LiveData<Boolean> = loading

    /** Opens the change page when the cloud allows a change, else says why. */
    fun changeServiceCode() {
        loading.value = true
        viewModelScope.launch {
            val result = repository.checkChangeServiceCode(homeId)
            // Loading is cleared before either outcome is published.
            loading.value = false
            // Only a success whose data is exactly true opens the change page; a false or null
            // answer, or an error, publishes the message instead, with an empty string when none
            // came.
            if (result.status == Status.SUCCESS && result.data == true) {
                changeServiceCodeEvent.value = true
            } else {
                dialogMessage.value = result.msg ?: ""
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        repository.onDestroy()
    }
}
