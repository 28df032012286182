/*
 * Gathers the facts of one auto-adapt run and turns them into a flat attribute map for an event.
 * Setters fill the fields one at a time, and toEventAttrs reads them all at the moment it is
 * called. markSuccess and setError_msg overwrite each other, so whichever runs last decides the
 * success and error_msg values.
 */
package com.calverex.smart.light.autoadapter.scene

import org.json.JSONObject

/**
 * One auto-adapt run as the APM event reports it: its trace id, what it was given, how the model
 * was loaded and how it ended.
 */
class LightAutoAdaptSceneTraceInfo {

    /**
     * Taken when the object is built, so cost counts from construction. For example, built at 1000
     * ms and read at 1250 ms gives a cost of 250, and each later read gives a larger value.
     */
    private val startTime = System.currentTimeMillis()
    private var traceId: String? = null
    private var scene = 0
    private var sceneCount = 0
    private var deviceCount = 0
    private var loadOptions: String? = null
    private var success = false
    private var errorMsg: String? = null

    fun setScene(scene: Int) {
        this.scene = scene
    }

    fun setSceneCount(sceneCount: Int) {
        this.sceneCount = sceneCount
    }

    fun setDeviceCount(deviceCount: Int) {
        this.deviceCount = deviceCount
    }

    fun bindTraceId(traceId: String) {
        this.traceId = traceId
    }

    fun recordLoadOptions(options: JSONObject) {
        // Kept as text, so later changes to the JSONObject do not reach the event.
        loadOptions = options.toString()
    }

    fun markSuccess() {
        success = true
        errorMsg = null
    }

    fun setError_msg(errorMsg: String) {
        success = false
        this.errorMsg = errorMsg
    }

    fun toEventAttrs(): Map<String, Any?> = mapOf(
        "trace_id" to traceId,
        "scene" to scene,
        "scene_count" to sceneCount,
        "device_count" to deviceCount,
        "load_options" to loadOptions,
        "success" to success,
        "error_msg" to errorMsg,
        "cost" to System.currentTimeMillis() - startTime
    )
}
