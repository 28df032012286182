/*
 * An enum of two constants, MESSAGE and MUSIC, carrying no data.
 */
package com.calverex.smart.messagepush.impl

enum class NotifyType {
    MESSAGE, MUSIC
}
