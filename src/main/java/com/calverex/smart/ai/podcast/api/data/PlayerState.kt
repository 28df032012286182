/*
 * Declares PlayerState as a singleton object with no members.
 */
package com.calverex.smart.ai.podcast.api.data

object PlayerState
