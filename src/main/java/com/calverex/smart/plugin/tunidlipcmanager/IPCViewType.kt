/*
 * Declares an empty object, so it holds no members or state.
 */
package com.calverex.smart.plugin.tunidlipcmanager

object IPCViewType {
}
