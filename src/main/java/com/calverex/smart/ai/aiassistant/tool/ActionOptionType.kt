package com.calverex.smart.ai.aiassistant.tool

/**
 * Value kinds for options, each shown in help as --name <text>.
 */
enum class ActionOptionType(val text: String) {
    STRING("string"),
    OBJECT("object"),
    ARRAY("array"),
    NUMBER("number"),
    BOOLEAN("boolean");
}
