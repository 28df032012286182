/*
 * Holds typed tracking attributes in a tree of trackers. A read falls back to the parent when a
 * key is unset locally. A set that changes a value is reported to onAttributeChanged on this node
 * and then, recursively, on every child. Children are created lazily and cached one per class, and
 * dispose tears down the subtree once. The clock comes from the root, which creates it on first
 * use and stores it under clockKey.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tracker node whose attributes fall back to the parent's and whose attribute
 * changes are passed on to its child trackers.
 */
abstract class Tracker(
    val parent: Tracker? = null
) : Loggable {

    /**
     * Holds local values only. No method here removes a key, so once a key is set it no longer
     * inherits the parent's value.
     */
    private val attributes = ConcurrentHashMap<AttributeKey<*>, Any>()
    @GuardedBy("children")
    private val children = mutableMapOf<Class<*>, Tracker>()
    /**
     * Lets dispose run only once, even when called repeatedly or concurrently, and blocks new
     * children afterwards.
     */
    private val disposed = AtomicBoolean(false)

    /**
     * Every node resolves to the root's clock, e.g. a grandchild asks its parent, the parent asks
     * the root, and the root creates the clock.
     */
    val clock: TrackClock
        get() = parent?.clock ?: getOrCreateClock()


    open fun createClock(): TrackClock = ElapsedTimeClock()

    open fun onDispose() {}


    fun dispose() {
        if (disposed.compareAndSet(false, true)) {
            // Children are copied and cleared under the lock, then disposed outside it, so no
            // child's dispose runs while this lock is held.
            val currentChildren = synchronized(children) {
                children.values.toList().also {
                    children.clear()
                }
            }
            currentChildren.forEach { child -> child.dispose() }
            onDispose()
        }
    }

    open fun onAttributeChanged(key: AttributeKey<*>, oldValue: Any?, newValue: Any?) {}


    fun setBoolean(key: BooleanAttributeKey, value: Boolean) {
        val old = attributes[key]
        attributes[key] = value
        // An equal value skips notification. The first local set notifies with oldValue null, even
        // if the parent holds a value.
        if (old != value) notifyChanged(key, old, value)
    }

    fun getBoolean(key: BooleanAttributeKey): Boolean? {
        return (attributes[key] ?: parent?.getBoolean(key)) as Boolean?
    }

    fun getInt(key: IntAttributeKey): Int? {
        return (attributes[key] ?: parent?.getInt(key)) as Int?
    }

    fun setLong(key: LongAttributeKey, value: Long) {
        val old = attributes[key]
        attributes[key] = value
        if (old != value) notifyChanged(key, old, value)
    }

    fun getLong(key: LongAttributeKey): Long? {
        return (attributes[key] ?: parent?.getLong(key)) as Long?
    }

    fun getFloat(key: FloatAttributeKey): Float? {
        return (attributes[key] ?: parent?.getFloat(key)) as Float?
    }

    fun getDouble(key: DoubleAttributeKey): Double? {
        return (attributes[key] ?: parent?.getDouble(key)) as Double?
    }

    fun setString(key: StringAttributeKey, value: String) {
        val old = attributes[key]
        attributes[key] = value
        if (old != value) notifyChanged(key, old, value)
    }

    fun getString(key: StringAttributeKey): String? {
        return (attributes[key] ?: parent?.getString(key)) as String?
    }

    fun setObject(key: ObjectAttributeKey, value: Any) {
        val old = attributes[key]
        attributes[key] = value
        if (old != value) notifyChanged(key, old, value)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getObject(key: ObjectAttributeKey): T? {
        return (attributes[key] ?: parent?.getObject<T>(key)) as T?
    }

    fun getAttribute(key: AttributeKey<*>): Any? {
        return when (key) {
            is BooleanAttributeKey -> getBoolean(key)
            is IntAttributeKey -> getInt(key)
            is LongAttributeKey -> getLong(key)
            is FloatAttributeKey -> getFloat(key)
            is DoubleAttributeKey -> getDouble(key)
            is StringAttributeKey -> getString(key)
            is ObjectAttributeKey -> getObject<Any>(key)
        }
    }

    private fun getOrCreateClock(): TrackClock {
        // The unlocked read avoids the lock once a clock is stored. The second read under the lock
        // keeps two threads from each creating and storing a clock.
        return getObject<TrackClock>(clockKey) ?: synchronized(this) {
            getObject<TrackClock>(clockKey)
                ?: createClock().also { setObject(clockKey, it) }
        }
    }

    private fun notifyChanged(key: AttributeKey<*>, oldValue: Any?, newValue: Any?) {
        onAttributeChanged(key, oldValue, newValue)
        // Recurses while holding each node's children lock, taking the locks parent before child
        // down the subtree.
        synchronized(children) {
            children.values.forEach { child ->
                child.notifyChanged(key, oldValue, newValue)
            }
        }
    }


    // Returns the cached child tracker of the given class, creating it through its (Tracker) constructor on first use.
    @Suppress("UNCHECKED_CAST")
    fun <T> getOrCreateChild(clazz: Class<T>): T? {
        if (disposed.get()) return null
        children[clazz]?.let { return it as T }
        synchronized(children) {
            children[clazz]?.let { return it as T }
            return try {
                // The child class needs a declared constructor that takes one Tracker, and this
                // tracker is passed in as its parent. Any failure, including a result that is not
                // a Tracker, is logged and returns null.
                val constructor = clazz.getDeclaredConstructor(Tracker::class.java)
                constructor.newInstance(this).also { children[clazz] = it as Tracker }
            } catch (exception: Exception) {
                if (isEnabled(LogType.E)) {
                    logE(exception, "Create child tracker error")
                }
                null
            }
        }
    }

    companion object {

        val clockKey = ObjectAttributeKey("clock")

    }


}
