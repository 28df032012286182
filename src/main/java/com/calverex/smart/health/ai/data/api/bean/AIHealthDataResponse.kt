/*
 * A mutable response holding a result code, an optional message and optional data.
 */
package com.calverex.smart.health.ai.data.api.bean

class AIHealthDataResponse {
    var code: String = ""
    var message: String? = null
    var data: Any? = null
}
