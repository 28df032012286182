// Stand-in for the maker's health module data service: the readings and workouts that the user's health devices upload.
package com.calverex.smart.health.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.health.api.bean.HealthRecord
import com.calverex.smart.health.api.bean.SportRecord

abstract class HealthDataService : MicroService() {

    abstract fun getRecords(uid: String, code: String?, startTime: Long, endTime: Long): List<HealthRecord>

    abstract fun getSportRecords(uid: String, startTime: Long, endTime: Long): List<SportRecord>

    /** The devices that uploaded the user's records, latest upload first. */
    abstract fun getDeviceIds(uid: String): List<String>
}
