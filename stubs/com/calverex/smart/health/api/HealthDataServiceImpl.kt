// Stand-in for the maker's health module data service: keeps, per user, what the health devices uploaded
// (upload/uploadSport are the devices' side); reads answer from that store.
package com.calverex.smart.health.api

import com.calverex.smart.health.api.bean.HealthRecord
import com.calverex.smart.health.api.bean.SportRecord
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.CopyOnWriteArrayList

@ThingService
class HealthDataServiceImpl : HealthDataService() {

    override fun getRecords(uid: String, code: String?, startTime: Long, endTime: Long): List<HealthRecord> =
        RECORDS.filter { it.first == uid && (code == null || it.second.code == code) && it.second.time in startTime..endTime }
            .map { it.second }.sortedBy { it.time }

    override fun getSportRecords(uid: String, startTime: Long, endTime: Long): List<SportRecord> =
        SPORTS.filter { it.first == uid && it.second.startTime in startTime..endTime }.map { it.second }.sortedBy { it.startTime }

    override fun getDeviceIds(uid: String): List<String> =
        (RECORDS.filter { it.first == uid }.map { it.second.devId to it.second.time } +
                SPORTS.filter { it.first == uid }.map { it.second.devId to it.second.startTime })
            .sortedByDescending { it.second }.map { it.first }.distinct()

    companion object {
        private val RECORDS = CopyOnWriteArrayList<Pair<String, HealthRecord>>()
        private val SPORTS = CopyOnWriteArrayList<Pair<String, SportRecord>>()

        @JvmStatic
        fun upload(uid: String, record: HealthRecord) {
            RECORDS.add(uid to record)
        }

        @JvmStatic
        fun uploadSport(uid: String, record: SportRecord) {
            SPORTS.add(uid to record)
        }

        @JvmStatic
        fun clear() {
            RECORDS.clear()
            SPORTS.clear()
        }
    }
}
