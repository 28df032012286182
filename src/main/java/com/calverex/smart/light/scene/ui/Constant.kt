/*
 * Declares an empty singleton object with no members.
 */
package com.calverex.smart.light.scene.ui

object Constant
