package com.calverex.android.universal.apimanager

import android.content.Intent
import com.calverex.android.universal.base.TUNIContext

/**
 * A plugin API manager: follows its containers' lifecycle and names the error of an unknown call.
 */
interface ApiManager<MODULE, METHOD, ERROR> {

    fun onCreate(context: TUNIContext)

    fun onResume(context: TUNIContext)

    fun onPause(context: TUNIContext)

    fun onDestroy(context: TUNIContext)

    fun onActivityResult(context: TUNIContext, requestCode: Int, resultCode: Int, data: Intent?)

    fun onRequestPermissionsResult(context: TUNIContext, requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    fun getErrorMessage(): ERROR
}
