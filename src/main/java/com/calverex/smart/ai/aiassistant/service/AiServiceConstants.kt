/*
 * Declares an empty singleton object with no members.
 */
package com.calverex.smart.ai.aiassistant.service

object AiServiceConstants
