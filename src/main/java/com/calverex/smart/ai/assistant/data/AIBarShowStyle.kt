package com.calverex.smart.ai.assistant.data

/**
 * Display style of the AI Bar.
 */
enum class AIBarShowStyle(val type: String) {
    /**
     * fromStoredValue matches against these type strings, so renaming one stops previously stored
     * values from parsing.
     */
    APPEND("append"), FLOAT("float");

    companion object {
        /**
         * Parses a stored style value, ignoring case and surrounding whitespace.
         */
        @JvmStatic
        fun fromStoredValue(raw: String?): AIBarShowStyle? {
            // A null or all-whitespace input becomes empty here and returns null.
            val value = raw?.trim().orEmpty()
            if (value.isEmpty()) return null
            // Matching ignores case, so " Float " gives FLOAT. An unknown value returns null
            // rather than throwing.
            return values().firstOrNull { it.type.equals(value, ignoreCase = true) }
        }
    }
}
