/*
 * Process-wide holder of the family schedule shown on the home card. refresh looks up the family
 * service and posts a schedule with the current home id and a title formatted from the family
 * name. It posts null when there is no service or no positive home id. Because postValue is used,
 * refresh may run off the main thread; observers get the value later on the main thread, and only
 * the last of several quick posts is delivered.
 */
package com.calverex.smart.scene.home.homecard

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.scene.home.R

/**
 * The family whose schedule the home card shows: the current home, read again on every refresh.
 */
object FamilyScheduleMemoryRepo {

    private val _schedule = MutableLiveData<FamilySchedule?>()
    val schedule: LiveData<FamilySchedule?> = _schedule

    fun refresh(context: Context) {
        val familyService = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)
        val homeId = familyService?.currentHomeId ?: 0L
        _schedule.postValue(
            if (homeId > 0) {
                FamilySchedule(homeId, context.getString(R.string.scene_home_family_schedule_title, familyService?.currentFamilyName.orEmpty()))
            } else {
                null
            }
        )
    }
}
