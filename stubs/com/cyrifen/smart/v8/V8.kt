// Stand-in for the V8 JS engine: no JS engine stands behind it; a runtime keeps the scripts it was
// given, in order, and the objects made in it.
package com.cyrifen.smart.v8

open class V8Value

open class V8Object(val runtime: V8?) : V8Value() {
    private val values = LinkedHashMap<String, Any?>()

    fun add(key: String, value: Any?): V8Object {
        values[key] = value
        return this
    }

    fun get(key: String): Any? = values[key]

    fun getKeys(): Array<String> = values.keys.toTypedArray()
}

class V8 : V8Object(null) {
    private val scripts = ArrayList<String>()
    @Volatile
    var isReleased = false
        private set

    @Synchronized
    fun executeVoidScript(script: String) {
        check(!isReleased) { "runtime released" }
        scripts.add(script)
    }

    @Synchronized
    fun getScripts(): List<String> = ArrayList(scripts)

    fun release() {
        isReleased = true
    }

    companion object {
        @JvmStatic
        fun createV8Runtime(): V8 = V8()
    }
}
