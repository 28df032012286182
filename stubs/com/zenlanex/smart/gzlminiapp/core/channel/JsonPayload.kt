// Stand-in for the mini app engine: a call's params or answer as parsed JSON, its strings rewritable in place.
package com.zenlanex.smart.gzlminiapp.core.channel

import com.calverex.android.universal.apimanager.intercept.Payload

class JsonPayload(override val value: Any?) : Payload<Any> {

    override fun get(key: String): Any? = (value as? Map<*, *>)?.get(key)

    override fun visit(recursive: Boolean, visitor: (key: String, value: Any?) -> Any?) {
        visitNode(value, recursive, visitor)
    }

    @Suppress("UNCHECKED_CAST")
    private fun visitNode(node: Any?, recursive: Boolean, visitor: (String, Any?) -> Any?) {
        when (node) {
            is MutableMap<*, *> -> for (entry in (node as MutableMap<String, Any?>).entries) {
                val replaced = visitor(entry.key, entry.value)
                if (replaced != null && replaced != Unit) entry.setValue(replaced)
                else if (recursive) visitNode(entry.value, true, visitor)
            }
            is MutableList<*> -> (node as MutableList<Any?>).forEachIndexed { i, item ->
                val replaced = visitor(i.toString(), item)
                if (replaced != null && replaced != Unit) node[i] = replaced
                else if (recursive) visitNode(item, true, visitor)
            }
        }
    }
}
