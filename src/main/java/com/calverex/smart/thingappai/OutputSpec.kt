/*
 * Holds a name, a tensor name, a dtype string and an int-array shape, comparing the array by
 * content.
 */
package com.calverex.smart.thingappai

data class OutputSpec(
    val name: String,
    val tensorName: String,
    val dtype: String,
    val shape: IntArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as OutputSpec
        // dtype is not compared, so specs differing only in dtype are equal.
        return name == other.name && tensorName == other.tensorName && shape.contentEquals(other.shape)
    }

    /**
     * Uses a subset of equals' fields, so equal specs still hash alike.
     */
    override fun hashCode(): Int = 31 * name.hashCode() + shape.contentHashCode()
}
