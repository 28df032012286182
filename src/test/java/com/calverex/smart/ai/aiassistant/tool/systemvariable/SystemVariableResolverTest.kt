/*
 * Tests SystemVariableResolver. A $(timestamp +%s) inside double quotes is replaced by the current
 * Unix seconds, while one inside single quotes is left as written. resolveArgs leaves an unknown
 * variable raw and keeps plain values.
 */
package com.calverex.smart.ai.aiassistant.tool.systemvariable

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemVariableResolverTest {

    @Test
    fun substitutesOutsideSingleQuotesAndKeepsBadValuesRaw() {
        val before = System.currentTimeMillis() / 1000L
        val seconds = SystemVariableResolver.resolve("at=\"$(timestamp +%s)\"").removePrefix("at=\"").removeSuffix("\"")
        // The result is allowed to lie within 5 seconds after the time taken just before the call.
        assertTrue(seconds.toLong() in before..before + 5)
        assertEquals("'$(date)'", SystemVariableResolver.resolve("'$(date)'"))

        val args = SystemVariableResolver.resolveArgs(hashMapOf("a" to "$(nope)", "b" to "plain"))
        // An unknown variable is kept as written rather than dropped or emptied.
        assertEquals("$(nope)", args["a"])
        assertEquals("plain", args["b"])
    }
}
