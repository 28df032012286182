/*
 * Declares a singleton object with no members and no behaviour.
 */
package com.calverex.smart.ai.aiassistant.util

object MicrophoneUtil
