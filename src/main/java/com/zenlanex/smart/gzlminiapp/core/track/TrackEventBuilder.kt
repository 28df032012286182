/*
 * Collects attributes for one named event and sends it. A builder comes from a Tracker through
 * newBuilder, and the chainable add methods merge attributes into it. send then lets the nearest
 * params provider up the tracker chain add its params, logs the event, and dispatches it through
 * GZLWrapper.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

class TrackEventBuilder private constructor(
    val eventId: String,
    val tracker: Tracker,
) {
    /**
     * A later put with an existing key overwrites the earlier value.
     */
    private var attributes: MutableMap<String, Any> = mutableMapOf()

    fun addAttributes(map: Map<String, Any>): TrackEventBuilder {
        attributes.putAll(map)
        return this
    }

    fun addPairs(vararg pairs: Pair<String, Any>): TrackEventBuilder {
        attributes.putAll(pairs)
        return this
    }

    fun send() {
        // The provider gets this mutable map, so whatever it adds is sent too. With no provider in
        // the chain, the attributes go out as the caller built them.
        val provider = tracker.findParamsProvider()
        provider?.addParams(attributes)
        if (TAG.isEnabled(LogType.D)) {
            TAG.logD("Send event ($eventId)-> ${JSON.toJSONString(attributes)}")
        }
        // The debug log above still runs when tracking is disabled; only the dispatch is skipped.
        if (!GZLWrapper.isTrackDisabled()) {
            GZLWrapper.event(eventId, attributes)
        }
    }

    companion object {
        private val TAG = Tag("TrackEventBuilder")
        fun Tracker.newBuilder(eventId: String): TrackEventBuilder {
            return TrackEventBuilder(eventId, this)
        }

        // Walks up the tracker chain to the nearest tracker that supplies event params.
        private fun Tracker.findParamsProvider(): TrackParamsProvider? {
            var node: Tracker? = this
            while (node != null) {
                if (node is TrackParamsProvider) return node
                node = node.parent
            }
            return null
        }
    }
}
