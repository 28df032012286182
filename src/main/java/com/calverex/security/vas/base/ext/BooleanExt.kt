package com.calverex.security.vas.base.ext

/**
 * A branch result: [WithData] carries the value of the taken branch, [Otherwise] the other one.
 */
sealed class BooleanExt<out T>

object Otherwise : BooleanExt<Nothing>()

class WithData<out T>(val data: T) : BooleanExt<T>() {
    fun call(): T = data
}
