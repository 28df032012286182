/*
 * Reports a widget's error, and the error passed may be null.
 */
package com.zenlanex.smart.gzlminiapp.widget.callback

import com.zenlanex.smart.gzlminiapp.widget.error.GodzillaMiniWidgetError

fun interface IGodzillaMiniWidgetErrorCallback {

    fun onWidgetError(error: GodzillaMiniWidgetError?)
}
