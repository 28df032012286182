/*
 * Holds the tag string passed to L.i by the service and pipeline classes in this package.
 */
package com.calverex.smart.ai.aiassistant

internal const val TAG = "AI_LOG"
