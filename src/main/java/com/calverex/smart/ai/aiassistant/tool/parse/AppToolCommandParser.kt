/*
 * Turns a raw command line into a ParsedCommand, or null when the line does not fit. The text is
 * normalised, split into shell-like tokens by tokenize, and then checked in order: the keyword,
 * the tool name, the ability, and then a run of --name [value] pairs. Every malformed case returns
 * null and none of them throws.
 */
package com.calverex.smart.ai.aiassistant.tool.parse

internal object AppToolCommandParser {
    private const val COMMAND_KEYWORD = "app-tool"

    fun parse(rawCommand: String): ParsedCommand? {
        // Non-breaking spaces are turned into plain spaces so that trim and the tokenizer's
        // whitespace split treat them as separators.
        val command = rawCommand.replace('\u00A0', ' ').trim()
        if (command.isEmpty()) {
            return null
        }

        val tokens = tokenize(command) ?: return null
        // The keyword, the tool name and the ability are all required, so fewer than three tokens
        // is rejected.
        if (tokens.size < 3) {
            return null
        }

        if (tokens[0] != COMMAND_KEYWORD) {
            return null
        }

        val toolName = tokens[1]
        val ability = tokens[2]
        if (toolName.isBlank() || ability.isBlank()) {
            return null
        }

        val args = hashMapOf<String, String>()
        var index = 3
        while (index < tokens.size) {
            val key = tokens[index]
            if (!key.startsWith("--")) {
                return null
            }
            val argName = key.removePrefix("--")
            if (argName.isBlank()) {
                return null
            }
            // A flag takes the next token as its value unless that token also starts with "--".
            // For example, "--a --b x" gives a="" and b="x". A repeated name keeps its last value.
            val value = if (index + 1 < tokens.size && !tokens[index + 1].startsWith("--")) {
                index += 1
                tokens[index]
            } else {
                ""
            }
            args[argName] = value
            index += 1
        }
        return ParsedCommand(toolName, ability, args)
    }

    /**
     * Splits the text on unquoted whitespace and drops the quote characters. Inside quotes, a
     * backslash before \, " or ' yields that character, and any other backslash pair is kept as
     * written. Returns null for an unclosed quote or for a backslash that ends a quoted run.
     */
    fun tokenize(command: String): List<String>? {
        val tokens = mutableListOf<String>()
        val current = StringBuilder()
        var inSingleQuote = false
        var inDoubleQuote = false
        var index = 0

        while (index < command.length) {
            val char = command[index]
            when {
                // A backslash outside quotes is not an escape and is appended as a normal
                // character.
                char == '\\' && (inSingleQuote || inDoubleQuote) -> {
                    if (index + 1 >= command.length) {
                        return null
                    }
                    val escaped = command[index + 1]
                    if (escaped == '\\' || escaped == '"' || escaped == '\'') {
                        current.append(escaped)
                    } else {
                        current.append('\\').append(escaped)
                    }
                    index += 2
                    continue
                }

                char == '\'' && !inDoubleQuote -> {
                    inSingleQuote = !inSingleQuote
                }

                char == '"' && !inSingleQuote -> {
                    inDoubleQuote = !inDoubleQuote
                }

                // Quoted and unquoted pieces with no space between them join into one token, e.g.
                // a"b c" becomes "ab c". An empty pair such as '' adds no token on its own.
                char.isWhitespace() && !inSingleQuote && !inDoubleQuote -> {
                    if (current.isNotEmpty()) {
                        tokens.add(current.toString())
                        current.clear()
                    }
                }

                else -> current.append(char)
            }
            index += 1
        }

        if (inSingleQuote || inDoubleQuote) {
            return null
        }
        if (current.isNotEmpty()) {
            tokens.add(current.toString())
        }
        return tokens
    }
}
