/*
 * Declares an empty singleton object that has no members at all.
 */
package com.calverex.smart.health.ai.data

object Constant
