/*
 * Converts fastjson arrays of objects into lists of the app's UI data classes, with one parser per
 * target type. Each parser walks the array by index, reads named fields from each element and
 * builds one data object per element. The result therefore has the same size and order as the
 * input. In the first four parsers a missing key falls back to an empty string, false, 0 or 0L,
 * while the link-source parser passes the raw getter results through. No state is shared between
 * calls.
 */
package com.calverex.smart.ai.aiassistant.util

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.data.Bean
import com.calverex.smart.ai.aiassistant.ui.data.DeviceData
import com.calverex.smart.ai.aiassistant.ui.data.DeviceHelpData
import com.calverex.smart.ai.aiassistant.ui.data.LinkSource
import com.calverex.smart.ai.aiassistant.ui.data.SceneData

class JsonUtils {
    companion object {
        /**
         * Each element becomes a DeviceData. The "dps" object is passed as a map when present and
         * as null otherwise, and the last constructor argument is always an empty string. For
         * example, an element {"deviceId":"a"} yields deviceId "a", success false, type 0 and
         * homeId 0L.
         */
        fun parseDeviceList(jsonArray: JSONArray): MutableList<DeviceData> {
            val deviceList = mutableListOf<DeviceData>()
            for (i in 0 until jsonArray.size) {
                val deviceJsonObjekt = jsonArray.getJSONObject(i)
                val deviceData = DeviceData(
                    deviceJsonObjekt.getString("deviceId") ?: "",
                    deviceJsonObjekt.getString("name") ?: "",
                    deviceJsonObjekt.getString("room") ?: "",
                    deviceJsonObjekt.getString("icon") ?: "",
                    deviceJsonObjekt.getJSONObject("dps")?.toMap(),
                    deviceJsonObjekt.getBoolean("success") ?: false,
                    deviceJsonObjekt.getInteger("type") ?: 0,
                    deviceJsonObjekt.getLong("homeId") ?: 0L,
                    deviceJsonObjekt.getLong("groupId") ?: 0L,
                    ""
                )
                deviceList.add(deviceData)
            }
            return deviceList
        }

        /**
         * Same pattern as the device list, but the name is read from "deviceName" rather than
         * "name", and only id, name, icon and category are kept.
         */
        fun parseDeviceHelpList(jsonArray: JSONArray): MutableList<DeviceHelpData> {
            val deviceList = mutableListOf<DeviceHelpData>()
            for (i in 0 until jsonArray.size) {
                val deviceJsonObjekt = jsonArray.getJSONObject(i)
                val deviceHelpData = DeviceHelpData(
                    deviceJsonObjekt.getString("deviceId") ?: "",
                    deviceJsonObjekt.getString("deviceName") ?: "",
                    deviceJsonObjekt.getString("icon") ?: "",
                    deviceJsonObjekt.getString("category") ?: ""
                )
                deviceList.add(deviceHelpData)
            }
            return deviceList
        }

        /**
         * When absent, "enabled" and "valid" default to false, "type" defaults to 0 and "homeId"
         * defaults to 0L.
         */
        fun parseSceneList(jsonArray: JSONArray): MutableList<SceneData> {
            val sceneList = mutableListOf<SceneData>()
            for (i in 0 until jsonArray.size) {
                val sceneJsonObjekt = jsonArray.getJSONObject(i)
                 val sceneData =  SceneData(
                     sceneJsonObjekt.getString("sceneId") ?: "",
                     sceneJsonObjekt.getString("name") ?: "",
                     sceneJsonObjekt.getString("icon") ?: "",
                     sceneJsonObjekt.getInteger("type") ?: 0,
                     sceneJsonObjekt.getBoolean("enabled") ?: false,
                     sceneJsonObjekt.getBoolean("valid") ?: false,
                     sceneJsonObjekt.getString("displayColor") ?: "",
                     sceneJsonObjekt.getLong("homeId") ?: 0L
                 )
                sceneList.add(sceneData)
            }
            return sceneList
        }

        /**
         * Only "title" and "url" are read, and either one becomes an empty string when missing.
         */
        fun parseBeanList(jsonArray: JSONArray): MutableList<Bean> {
            val beanList = mutableListOf<Bean>()
            for (i in 0 until jsonArray.size) {
                val jsonObjekt = jsonArray.getJSONObject(i)
                val bean = Bean(
                    jsonObjekt.getString("title") ?: "",
                    jsonObjekt.getString("url") ?: ""
                )
                beanList.add(bean)
            }
            return beanList
        }

        /**
         * No defaults are applied here, so an absent key reaches LinkSource as null from the
         * fastjson getter, and "extra" is passed as the raw JSONObject.
         */
        fun parseLinkSourceList(jsonArray: JSONArray): MutableList<LinkSource> {
            val linkSourceList = mutableListOf<LinkSource>()
            for (i in 0 until jsonArray.size) {
                val jsonObjekt = jsonArray.getJSONObject(i)
                val linkSource = LinkSource(
                    jsonObjekt.getString("website"),
                    jsonObjekt.getString("logo"),
                    jsonObjekt.getString("title"),
                    jsonObjekt.getString("url"),
                    jsonObjekt.getString("summary"),
                    jsonObjekt.getString("published"),
                    jsonObjekt.getJSONObject("extra")
                )
                linkSourceList.add(linkSource)
            }
            return linkSourceList
        }
    }
}
