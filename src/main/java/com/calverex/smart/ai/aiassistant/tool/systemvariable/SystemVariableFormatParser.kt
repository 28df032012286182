package com.calverex.smart.ai.aiassistant.tool.systemvariable

object SystemVariableFormatParser {
    /**
     * Parses a format argument as: +%format or +"escaped format".
     *
     * The char right after '+' must be '%' or '"'. If it is '"',
     * parse quoted format and unescape only '\\' and '\"'. Otherwise return everything after
     * '+' with trailing whitespace removed, including internal whitespace.
     *
     * @throws IllegalArgumentException when the command format is invalid.
     */
    fun parseFormat(arg: String, command: String): String {
        if (!arg.startsWith("+")) {
            throw IllegalArgumentException("Invalid $command substitution syntax")
        }

        if (arg.length == 1) {
            throw IllegalArgumentException("Missing format after '+' in $command substitution")
        }

        if (arg[1].isWhitespace() || (arg[1] != '%' && arg[1] != '"')) {
            throw IllegalArgumentException("Invalid $command substitution syntax")
        }

        // trimEnd runs before the closing-quote check, so spaces after the closing quote are
        // allowed. For example +%Y-%m-%d followed by two spaces gives "%Y-%m-%d".
        val tail = arg.substring(1).trimEnd()
        if (!tail.startsWith('"')) {
            return tail
        }
        // The length check rejects a lone +" whose opening quote would also count as the closing
        // one.
        if (!tail.endsWith('"') || tail.length < 2) {
            throw IllegalArgumentException("Invalid $command substitution syntax")
        }
        // For example +"a\"b" gives a"b.
        return unescape(tail.substring(1, tail.length - 1))
    }

    private fun unescape(value: String): String {
        val result = StringBuilder()
        var index = 0
        while (index < value.length) {
            val current = value[index]
            // A lone trailing backslash is kept. Other escapes such as \n stay as two characters.
            if (current != '\\' || index + 1 >= value.length) {
                result.append(current)
                index += 1
                continue
            }
            val next = value[index + 1]
            if (next == '\\' || next == '"') {
                result.append(next)
                index += 2
                continue
            }
            result.append(current)
            index += 1
        }
        return result.toString()
    }
}
