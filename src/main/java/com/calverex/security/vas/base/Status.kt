/*
 * A Resource's three states, each routed by handle to its own callback.
 */
package com.calverex.security.vas.base

enum class Status {
    SUCCESS, ERROR, LOADING
}
