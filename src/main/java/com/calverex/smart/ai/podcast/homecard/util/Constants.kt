/*
 * Declares an empty object that holds no constants or members.
 */
package com.calverex.smart.ai.podcast.homecard.util

object Constants
