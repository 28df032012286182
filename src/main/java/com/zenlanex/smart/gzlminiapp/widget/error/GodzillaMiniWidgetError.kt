/*
 * The error type, SUCCESS included, and an optional message.
 */
package com.zenlanex.smart.gzlminiapp.widget.error

class GodzillaMiniWidgetError(val type: WidgetErrorType, val message: String?) {

    enum class WidgetErrorType {
        SUCCESS,
        NOT_FOUND,
        LOAD_FAILED
    }
}
