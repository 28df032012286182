/*
 * Expands $(name argument) substitutions in one left-to-right pass and tracks single and double
 * quotes. substitute copies the text through, and each $( found outside single quotes goes to
 * readBody, which collects text up to the matching unquoted ')'. evaluate then splits that body
 * into a handler name and an argument and calls the handler from SystemVariableRegistry. Quotes
 * and escapes are copied unchanged, so a later tokenizer still sees them. Malformed input throws
 * IllegalArgumentException instead of returning partial text.
 */
package com.calverex.smart.ai.aiassistant.tool.systemvariable

object SystemVariableSubstitutor {
    fun substitute(command: String): String {
        val resolved = StringBuilder()
        var index = 0
        var inSingleQuote = false
        var inDoubleQuote = false

        while (index < command.length) {
            val current = command[index]
            when {
                // Both characters of an escape pair are copied verbatim, so a quoted \$ is never
                // read as the start of a substitution.
                current == '\\' && (inSingleQuote || inDoubleQuote) -> {
                    if (index + 1 >= command.length) {
                        throw IllegalArgumentException("Invalid trailing escape in command")
                    }
                    resolved.append(current).append(command[index + 1])
                    index += 2
                    continue
                }

                current == '\'' && !inDoubleQuote -> {
                    inSingleQuote = !inSingleQuote
                    resolved.append(current)
                }

                current == '"' && !inSingleQuote -> {
                    inDoubleQuote = !inDoubleQuote
                    resolved.append(current)
                }

                // Double quotes do not stop expansion, only single quotes do. Handler output is
                // appended as it is and never rescanned, so it cannot start another substitution
                // or change the quote state.
                !inSingleQuote && current == '$' && index + 1 < command.length && command[index + 1] == '(' -> {
                    val body = readBody(command, index + 2)
                    resolved.append(evaluate(body.first))
                    // body.second points at the closing ')', and the shared index += 1 below steps
                    // past it.
                    index = body.second
                }

                else -> resolved.append(current)
            }
            index += 1
        }

        if (inSingleQuote || inDoubleQuote) {
            throw IllegalArgumentException("Unclosed quote in command")
        }

        return resolved.toString()
    }

    /**
     * Returns the body text and the index of its closing ')'. Quote state here starts fresh, so a
     * quoted ')' does not end the body. For example, $(date +"%H)") yields the body date +"%H)".
     */
    private fun readBody(command: String, startIndex: Int): Pair<String, Int> {
        val body = StringBuilder()
        var inSingleQuote = false
        var inDoubleQuote = false
        var index = startIndex

        while (index < command.length) {
            val current = command[index]
            when {
                current == '\\' && (inSingleQuote || inDoubleQuote) -> {
                    if (index + 1 >= command.length) {
                        throw IllegalArgumentException("Invalid trailing escape in substitution")
                    }
                    body.append(current).append(command[index + 1])
                    index += 2
                    continue
                }

                current == '\'' && !inDoubleQuote -> {
                    inSingleQuote = !inSingleQuote
                    body.append(current)
                }

                current == '"' && !inSingleQuote -> {
                    inDoubleQuote = !inDoubleQuote
                    body.append(current)
                }

                // A second unquoted $( inside a body is rejected, not expanded.
                !inSingleQuote && !inDoubleQuote && current == '$' && index + 1 < command.length && command[index + 1] == '(' -> {
                    throw IllegalArgumentException("Nested substitution is not supported")
                }

                !inSingleQuote && !inDoubleQuote && current == ')' -> return body.toString() to index
                else -> body.append(current)
            }
            index += 1
        }

        // Running out of input before an unquoted ')' means the substitution was never closed.
        throw IllegalArgumentException("Unclosed substitution")
    }

    private fun evaluate(body: String): String {
        val trimmed = body.trim()
        if (trimmed.isEmpty()) {
            throw IllegalArgumentException("Empty substitution body")
        }

        // The name ends at the first whitespace. For example, "date +%Y" gives the name "date" and
        // the argument "+%Y". With no whitespace the argument is empty.
        val variableEnd = trimmed.indexOfFirst { it.isWhitespace() }.takeIf { it >= 0 } ?: trimmed.length
        val variableName = trimmed.substring(0, variableEnd)
        val rawArgument = trimmed.substring(variableEnd).trim()
        val handler = SystemVariableRegistry.findHandler(variableName)
            ?: throw IllegalArgumentException("Unknown substitution command: $variableName")
        // The argument reaches the handler raw, with its quotes and backslashes still present.
        return handler.resolve(rawArgument)
    }
}
