package com.zenlanex.smart.gzlminiapp.core.track

/**
 * The name of a tracker attribute and the type of its value.
 */
sealed class AttributeKey<T>(val name: String)

class BooleanAttributeKey(name: String) : AttributeKey<Boolean>(name)

class IntAttributeKey(name: String) : AttributeKey<Int>(name)

class LongAttributeKey(name: String) : AttributeKey<Long>(name)

class FloatAttributeKey(name: String) : AttributeKey<Float>(name)

class DoubleAttributeKey(name: String) : AttributeKey<Double>(name)

class StringAttributeKey(name: String) : AttributeKey<String>(name)

class ObjectAttributeKey(name: String) : AttributeKey<Any>(name)
