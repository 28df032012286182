/*
 * Collects session user fields into a map through a Builder obtained from builder().
 */
package com.calverex.smart.ai.aiassistant.ui.data

import com.alibaba.fastjson.JSONObject

class AIUserData {

    class Builder {
        private val data = HashMap<String, Any>()

        /** The user's location, sent with the session. */
        fun location(location: JSONObject): Builder {
            data["location"] = location
            return this
        }

        /**
         * Returns a copy, so later calls on the builder do not change a map already handed out.
         */
        fun toMap(): Map<String, Any> = HashMap(data)
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
