package com.calverex.smart.homepage.api

import androidx.lifecycle.LiveData

/**
 * The current home's data that the home page header shows.
 */
interface IHomeDataApi {

    fun familyNameLiveData(): LiveData<String>

    fun headPicLiveData(): LiveData<String>

    fun familyStateLiveData(): LiveData<Boolean>

    fun manageableLiveData(): LiveData<Boolean>

    fun dashboardVisibleLiveData(): LiveData<Boolean>
}
