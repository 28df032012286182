/*
 * Describes one model input as listed in ModelInputSchema: its name, tensor name, types and shape,
 * plus an optional transform and size.
 */
package com.calverex.smart.thingappai

data class InputSpec(
    val name: String,
    val tensorName: String,
    val type: String,
    val dtype: String,
    val shape: IntArray,
    val transform: String? = null,
    val size: Int? = null
) {
    /**
     * Equality uses only name, tensorName and the contents of shape, so specs that differ only in
     * type, dtype, transform or size compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as InputSpec
        if (name != other.name) return false
        if (tensorName != other.tensorName) return false
        if (!shape.contentEquals(other.shape)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // The hash covers name and the contents of shape, a subset of the fields used for
        // equality, so equal specs still hash alike.
        result = 31 * result + shape.contentHashCode()
        return result
    }
}
