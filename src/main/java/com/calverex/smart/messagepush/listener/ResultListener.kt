/*
 * A callback receiving a state string, an AppPackage constant and content text.
 */
package com.calverex.smart.messagepush.listener

import com.calverex.smart.messagepush.impl.AppPackage

interface ResultListener {
    fun onResult(state: String, appPackage: AppPackage, content: String)
}
