/*
 * Resolves the "date" system variable to the current time as text in the default time zone. An
 * empty argument uses a fixed 24-hour year-month-day pattern. Any other argument goes through
 * SystemVariableFormatParser.parseFormat, and convertStrftime then turns the resulting
 * strftime-style format into a SimpleDateFormat pattern. The fixed en_US POSIX locale keeps
 * weekday, month and AM/PM names in English whatever the device locale is.
 */
package com.calverex.smart.ai.aiassistant.tool.systemvariable.handler

import com.calverex.smart.ai.aiassistant.tool.systemvariable.SystemVariableFormatParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object DateSystemVariableHandler : SystemVariableHandler {
    override val name: String = "date"

    override fun resolve(argument: String): String {
        val now = Date()
        if (argument.isEmpty()) {
            return formatDate(now, "yyyy-MM-dd HH:mm:ss")
        }
        val format = SystemVariableFormatParser.parseFormat(argument, name)
        // convertStrftime throws IllegalArgumentException for a trailing lone % or an unmapped
        // specifier, and that exception reaches the caller unchanged.
        return formatDate(now, convertStrftime(format))
    }

    private fun formatDate(date: Date, pattern: String): String {
        // SimpleDateFormat holds mutable state, so a new one is built on each call instead of
        // being kept in this shared object.
        val format = SimpleDateFormat(pattern, locale)
        format.timeZone = TimeZone.getDefault()
        return format.format(date)
    }

    private fun convertStrftime(format: String): String {
        // Converts a "partial" strftime format to SimpleDateFormat pattern. It assumes any unknown
        // "%X" specifier expansion is not wanted and it throws in that case.
        val pattern = StringBuilder()
        var index = 0
        while (index < format.length) {
            val ch = format[index]
            if (ch != '%') {
                // Each run of non-% text is quoted as one literal so its letters are not read as
                // pattern letters, and embedded single quotes are doubled. For example, "at %H"
                // becomes 'at 'HH.
                val start = index
                while (index < format.length && format[index] != '%') {
                    index++
                }
                pattern.append('\'')
                    .append(format.substring(start, index).replace("'", "''"))
                    .append('\'')
                continue
            }
            // A % at the very end has no specifier after it, so it is rejected rather than
            // silently dropped.
            if (index + 1 >= format.length) {
                throw IllegalArgumentException("Unsupported strftime specifier: %")
            }
            val specifier = format[index + 1]
            if (specifier == '%') {
                // % is not a pattern letter, so it can be appended unquoted and still prints as a
                // literal %.
                pattern.append('%')
                index += 2
                continue
            }
            // Each specifier always consumes two characters. For example, "%F %T" becomes
            // yyyy-MM-dd' 'HH:mm:ss.
            val mapped = strftimeToPattern[specifier]
                ?: throw IllegalArgumentException("Unsupported strftime specifier: %$specifier")
            pattern.append(mapped)
            index += 2
        }
        return pattern.toString()
    }

    /**
     * The case of z is swapped on purpose: strftime %z (numeric offset) maps to Z, and %Z (zone
     * name) maps to z.
     */
    private val strftimeToPattern: Map<Char, String> = mapOf(
        'Y' to "yyyy",
        'y' to "yy",
        'm' to "MM",
        'd' to "dd",
        'e' to "d",
        'H' to "HH",
        'I' to "hh",
        'M' to "mm",
        'S' to "ss",
        'p' to "a",
        'F' to "yyyy-MM-dd",
        'T' to "HH:mm:ss",
        'R' to "HH:mm",
        'D' to "MM/dd/yy",
        'a' to "EEE",
        'A' to "EEEE",
        'b' to "MMM",
        'B' to "MMMM",
        'j' to "D",
        'z' to "Z",
        'Z' to "z",
    )

    private val locale: Locale = Locale("en", "US", "POSIX")
}
