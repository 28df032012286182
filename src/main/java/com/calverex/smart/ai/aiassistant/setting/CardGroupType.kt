/*
 * Kinds of setting card group; a CardGroup is NORMAL unless given another.
 */
package com.calverex.smart.ai.aiassistant.setting

enum class CardGroupType {
    NORMAL,
    UPGRADE_SERVICE,
}
