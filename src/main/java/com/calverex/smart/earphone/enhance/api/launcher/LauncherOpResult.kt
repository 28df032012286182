/*
 * Models a launcher operation's outcome as either success data or a coded error; because Error is
 * typed Nothing and T is declared out, Error fits any LauncherOpResult<T>.
 */
package com.calverex.smart.earphone.enhance.api.launcher

import com.calverex.smart.earphone.enhance.api.enums.component.LauncherErrorCode

sealed class LauncherOpResult<out T> {
    data class Success<out T>(val data: T) : LauncherOpResult<T>()
    data class Error(val code:LauncherErrorCode,val message:String?=null) : LauncherOpResult<Nothing>()
}
