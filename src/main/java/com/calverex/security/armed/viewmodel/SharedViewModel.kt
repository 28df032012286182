package com.calverex.security.armed.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * What the security home's pages share: whether the page is refreshing.
 */
class SharedViewModel : ViewModel() {
    private val refreshingData = MutableLiveData<Boolean?>()

    fun getRefreshingData(): LiveData<Boolean?> = refreshingData

    fun refresh(refreshing: Boolean) {
        refreshingData.value = refreshing
    }
}
