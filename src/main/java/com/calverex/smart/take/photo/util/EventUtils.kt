/*
 * Sends each photo-page event as "take_photo_event" through the stat service, tagged with scene
 * and action.
 */
package com.calverex.smart.take.photo.util

import com.calverex.smart.api.MicroContext
import com.calverex.smart.statapi.StatService

/**
 * Reports what the user does on the photo page, under its entrance scene.
 */
object EventUtils {

    private const val EVENT_ID = "take_photo_event"

    /**
     * Resolved once on first use; a null result is cached too, so events are dropped silently for
     * the process's life.
     */
    private val statService: StatService? by lazy {
        MicroContext.getServiceManager().findServiceByName<StatService>(StatService::class.java.name)
    }

    fun reportAction(scene: String?, action: String) {
        // A null scene is sent as an empty string.
        statService?.event(EVENT_ID, mapOf("scene" to scene.orEmpty(), "action" to action))
    }

    fun reportValue(scene: String?, key: String, value: String) {
        // The key travels under "action", and the value is added beside it.
        statService?.event(EVENT_ID, mapOf("scene" to scene.orEmpty(), "action" to key, "value" to value))
    }
}
