// Stand-in for the mini app engine: converts a result to a V8 object; the V8 stand-in holds no JS values.
package com.zenlanex.smart.gzlminiapp.core.utils

import com.cyrifen.smart.v8.V8

object V8ObjectConverter {
    @JvmStatic
    fun convertToV8(v8: V8, value: Any?): Any? = throw UnsupportedOperationException("no JS runtime")
}
