/*
 * Logs block messages at info level under a tag prefixed with "HomeBlock-".
 */
package com.calverex.smart.homepage.api

import com.calverex.smart.android.common.utils.L

fun homeBlockLog(tag: String, msg: String) {
    L.i("HomeBlock-$tag", msg)
}
