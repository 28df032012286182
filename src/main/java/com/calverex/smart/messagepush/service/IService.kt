/*
 * A service contract: a nullable result listener may be set, and startService takes a Context.
 */
package com.calverex.smart.messagepush.service

import android.content.Context
import com.calverex.smart.messagepush.listener.ResultListener

interface IService {
    fun setResultListener(resultListener: ResultListener?)

    fun startService(context: Context)
}
