/*
 * Wraps the outcome of a mini-app API call as either a ready string or an arbitrary object, with a
 * success flag and a start/end time pair. Instances come from the companion factories. The string
 * form of the result is computed lazily on first read and then cached. Conversion into a V8 value
 * is redone on every runV8 call. Object results are serialized to JSON with fastjson when read as
 * a string, while string results cannot be converted for V8 and throw instead.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.zenlanex.smart.gzlminiapp.core.utils.V8ObjectConverter
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Value

/**
 * MiniApp通道与依赖通信返回的结果
 */
sealed class ApiResultSpec(
    private val success: Boolean,
    private val startTime: Long,
    private val endTime: Long,
) {
    /**
     * Holds computeResult's outcome after the first read, including a failure Result; Kotlin's
     * default lazy is synchronized, so concurrent first reads compute it once.
     */
    private val resultLazy: Lazy<Result<Any?>> = lazy {
        computeResult()
    }

    fun isSuccess() = success

    @Throws(Exception::class)
    fun getResultString(): String {
        // Rethrows a stored failure, or throws ClassCastException if the cached value is not a
        // String; both subclasses store a String on success.
        return getResultValue().getOrThrow() as String
    }

    /**
     * Any Exception from getResultString, including a serialization error, becomes null here.
     */
    fun getResultStringOrNull(): String? {
        return try {
            getResultString()
        } catch (e: Exception) {
            null
        }
    }


    /**
     * For a StringResultSpec this returns null, because the UnsupportedOperationException it
     * throws is an Exception.
     */
    internal fun runV8OrNull(v8: V8): Any? {
        return try {
            runV8(v8)
        } catch (e: Exception) {
            null
        }
    }

    @Throws(Exception::class)
    internal fun runV8(v8: V8): Any? {
        return computeV8Result(v8).getOrThrow()
    }

    internal fun getDuration(): Long {
        // With the factory defaults of startTime 0 and endTime -1, this gives 0 - 0 - 1 = -1.
        return endTime - startTime
    }

    protected abstract fun computeResult(): Result<Any?>

    protected abstract fun computeV8Result(v8: V8): Result<Any?>

    internal fun getResultValue(): Result<Any?> = resultLazy.value

    companion object {
        /**
         * 结果不为V8Value类型.
         */
        @JvmStatic
        @JvmOverloads
        fun ofObject(
            result: Any,
            success: Boolean,
        ): ApiResultSpec {
            return createObjectSpec(result = result, success = success)
        }

        /**
         * @param startTime 执行开始时间(requestTimeMillis)
         * @param endTime 执行结束时间(responseTimeMillis)
         */
        @JvmStatic
        @JvmOverloads
        fun createObjectSpec(
            result: Any,
            success: Boolean,
            startTime: Long = 0,
            endTime: Long = -1,
        ): ApiResultSpec {
            // A V8Value result fails here with IllegalArgumentException, so ObjectResultSpec never
            // holds one.
            require(result !is V8Value) {
                "V8Value type is not supported for ObjectResultSpec"
            }
            return ObjectResultSpec(result, success, startTime, endTime)
        }

        /**
         * @param result 需要是json string
         */
        @JvmStatic
        @JvmOverloads
        fun ofString(
            result: String,
            success: Boolean,
        ): ApiResultSpec {
            return createStringSpec(result = result, success = success)
        }

        /**
         * @param result json string
         * @param startTime 执行开始时间(requestTimeMillis)
         * @param endTime 执行结束时间(responseTimeMillis)
         */
        @JvmStatic
        @JvmOverloads
        fun createStringSpec(
            result: String,
            success: Boolean,
            startTime: Long = 0,
            endTime: Long = -1,
        ): ApiResultSpec {
            return StringResultSpec(result, success, startTime, endTime)
        }
    }

    class StringResultSpec(
        val result: String,
        success: Boolean,
        startTime: Long,
        endTime: Long,
    ) : ApiResultSpec(success, startTime, endTime) {
        override fun computeResult(): Result<Any?> {
            return Result.success(result)
        }

        override fun computeV8Result(v8: V8): Result<Any?> {
            // This throws directly instead of returning a failure Result, so runV8 propagates it
            // and runV8OrNull turns it into null.
            throw UnsupportedOperationException()
        }
    }

    class ObjectResultSpec(
        val result: Any,
        success: Boolean,
        startTime: Long,
        endTime: Long,
    ) : ApiResultSpec(success, startTime, endTime) {
        override fun computeResult(): Result<Any?> {
            // With circular-reference detection disabled, repeated references to one object are
            // written out in full. An exception here escapes the lazy block uncached, so the next
            // read tries again.
            val jsonString =
                JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect)
            return Result.success(jsonString)
        }

        override fun computeV8Result(v8: V8): Result<Any?> {
            return try {
                // This converts again on each call against the given V8 instance. A conversion
                // error becomes a failure Result, which runV8 rethrows.
                Result.success(V8ObjectConverter.convertToV8(v8, result))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
}
